/*
 * Loads the level bonus list from the leaderboard service and turns it into rows of five numbered
 * rounds for the round streak view. loadLevelBonuses shows loading and enqueues the request only
 * when a user is stored. On success, prepareRoundStreakItems builds the rows on the IO dispatcher.
 * Back on the main dispatcher, it hides loading and then pushes the description, divider and rows
 * to the view in that order. A failed call or a missing list ends with hideLoading and showError.
 */
package me.obviza.studios.library.presenters.roundstreak

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.socket.ApiServices
import me.obviza.studios.library.entites.CoreLevelBonusModel
import me.obviza.studios.library.entites.RoundStreakItem
import me.obviza.studios.library.entites.RoundStreakRow
import me.obviza.studios.library.presenters.b.a.RoundStreakContract
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class RoundStreakPresenter(screen: RoundStreakContract.StreakView) {

    private val apiHelper: ApiServices by lazy { ApiServices }

    private val view: RoundStreakContract.StreakView = screen

    fun loadLevelBonuses() {
        view.showLoading()

        val user = UserStorage.getUser()
        user?.let { user ->
            apiHelper.getLeaderboardService().getLevelBonus().enqueue(object : Callback<CoreLevelBonusModel> {

                override fun onFailure(call: Call<CoreLevelBonusModel>, t: Throwable) {
                    view.showError()
                    view.hideLoading()
                }

                override fun onResponse(call: Call<CoreLevelBonusModel>, response: Response<CoreLevelBonusModel>?) {
                    val levelBonusList: List<Int>? = response?.body()?.data?.levelBonusList
                    if (levelBonusList != null) {
                        prepareRoundStreakItems(levelBonusList, user.expPoint)
                    } else {
                        view.hideLoading()
                        view.showError()
                    }
                }
            })
        }
    }

    private fun prepareRoundStreakItems(levelBonuses: List<Int>, expPoint: Int) {
        GlobalScope.launch(Dispatchers.Main) {
            var startingNumber = 0
            val rounds = ArrayList<RoundStreakRow>()
            withContext(Dispatchers.IO) {
                // Each bonus stands for five rounds: with 4 bonuses totalItems is 20, expPoint 23
                // wraps to 3, expPoint 20 stays 20, and expPoint 0 gives 0, so no round is active.
                val totalItems = levelBonuses.size * 5
                // Wraps the experience points into the range 1..totalItems
                val currentExp = ((expPoint - 1) % totalItems) + 1

                for (index in 0 until levelBonuses.size) {
                    val items = arrayListOf<RoundStreakItem>()
                    for (item in 1..5) {
                        // startingNumber keeps counting across rows, so row index 1 holds rounds 6
                        // to 10, and after the loop it equals totalItems.
                        startingNumber++
                        items.add(RoundStreakItem(startingNumber, startingNumber <= currentExp))
                    }
                    // A row's bonus life counts as reached once its fifth round is active.
                    val isBonusLifeActive = items[4].isActive
                    // The third argument is true only for the row of the last bonus.
                    val roundStreak = RoundStreakRow(levelBonuses[index], isBonusLifeActive, (index == levelBonuses.size - 1), items)
                    rounds.add(roundStreak)
                }
            }
            view.hideLoading()
            // Passes the first bonus and the final round count, which equals totalItems.
            view.showStreak(levelBonuses[0], startingNumber)
            view.showDivider()
            view.showRows(rounds)
        }
    }
}

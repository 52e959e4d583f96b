/*
 * Fetches a leaderboard for the chosen period and reports the result to its view. loadLeaderboard
 * shows loading, picks the request for the period, and enqueues it. Either callback hides loading
 * again. A response that has a leaders list becomes mapped Leader objects; any other outcome
 * becomes an error code.
 */
package me.obviza.studios.library.presenters.leader

import me.obviza.studios.library.entites.CoreLeaderModel
import me.obviza.studios.library.entites.Leader
import me.obviza.studios.library.presenters.b.a.LeaderboardContract
import me.obviza.studios.library.socket.ApiServices
import me.obviza.studios.library.socket.ErrorParser

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class LeaderboardPresenter(private val view: LeaderboardContract.LeaderboardView) {

    /**
     * Lazily refers to the ApiServices object.
     */
    private val apiHelper : ApiServices by lazy {
        ApiServices
    }

    fun loadLeaderboard( period: LeaderboardPeriod) {
        // Loading is shown before the request, and both callbacks hide it.
        view.showLoading()
        val leaderboardApi = apiHelper.getLeaderboardService()
        
        // Each period maps to its own request on the leaderboard service.
        val leaderboardCall = when(period){
            LeaderboardPeriod.WEEKLY -> leaderboardApi.getWeeklyLeaderboard()
            LeaderboardPeriod.ALL_TIME -> leaderboardApi.getLeaderboard()
        }
        
        // Retrofit runs the call asynchronously and delivers these callbacks later, on the main
        // thread on Android.
        leaderboardCall.enqueue(object : Callback<CoreLeaderModel> {
            override fun onFailure(call: Call<CoreLeaderModel?>?, t: Throwable?) {
                // A network failure has no server error code, so -1 is reported.
                view.showError(-1)
                view.hideLoading()
            }

            override fun onResponse(call: Call<CoreLeaderModel?>?, response: Response<CoreLeaderModel?>?) {
                view.hideLoading()
                val body = response?.body()

                var rawDataList = body?.data?.leaders

                // An empty list still counts as success and clears the screen; only a missing list
                // is treated as an error.
                if( rawDataList != null ) {
                    val leaders = rawDataList.map { Leader.fromLeaderData(it) }
                    view.showLeaders(leaders)
                } else {
                    val errorModel = response?.errorBody()?.let { ErrorParser.parseError(it) }
                    // The code from the parsed error body is used, with -1 when there is no body
                    // or no code.
                    view.showError(errorModel?.code?:-1)
                }

            }
        })

    }
}

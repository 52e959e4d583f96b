package me.obviza.studios.library.presenters.b.a

import me.obviza.studios.library.entites.Leader

/**
 * Contract for the leaderboard screen, covering the list of leaders, errors and the loading
 * spinner.
 */
interface LeaderboardContract {

    interface LeaderboardView {

        fun showLeaders(leaders: List<Leader>)

        fun showError(errorCode: Int)

        fun showLoading()

        fun hideLoading()
    }
}

package me.obviza.studios.library.presenters.b.a

import me.obviza.studios.library.entites.Leader

/**
 * Contract for the leaderboard screen, covering the list of leaders, the user's rank and system UI
 * setup.
 */
interface LeaderboardContract {

    interface LeaderboardView {

        fun showLeaders(leaders: List<Leader>)

        fun showRank(rank: Int)

        fun setupSystemUi()

        fun setupNavigationBar()
    }
}

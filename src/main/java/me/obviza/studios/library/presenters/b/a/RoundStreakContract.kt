package me.obviza.studios.library.presenters.b.a

import me.obviza.studios.library.entites.RoundStreakRow

/**
 * Contract for the round streak screen, with loading, error and data states.
 */
interface RoundStreakContract {

    interface StreakView {

        fun showError()

        fun showDivider()

        fun showLoading()

        fun hideLoading()

        /**
         * Receives the streak totals separately from the per-round rows.
         */
        fun showStreak(
            total: Int,
            rounds: Int
        )

        fun showRows(streakRows: List<RoundStreakRow>)
    }
}

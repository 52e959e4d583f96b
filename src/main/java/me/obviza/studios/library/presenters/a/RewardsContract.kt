/*
 * Declares view callbacks for a rewards screen's loading, empty and reward states.
 */
package me.obviza.studios.library.presenters.a

interface RewardsContract {

    interface RewardsView {

        fun showLoading()

        fun hideLoading()

        fun showEmpty()

        fun showReward(reward: Int)
    }
}

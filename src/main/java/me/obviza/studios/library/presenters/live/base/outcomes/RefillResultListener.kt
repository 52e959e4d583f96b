/*
 * Callback that receives whether the player accepted the extra-life refill.
 */
package me.obviza.studios.library.presenters.live.base.outcomes

interface RefillResultListener {
    fun onResult(accepted: Boolean)
}

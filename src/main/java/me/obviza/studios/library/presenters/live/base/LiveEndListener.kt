/*
 * Single-method callback for reacting when a live program has ended.
 */
package me.obviza.studios.library.presenters.live.base

interface LiveEndListener {
    fun onLiveEnded()
}

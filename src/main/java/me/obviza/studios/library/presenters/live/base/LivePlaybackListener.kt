package me.obviza.studios.library.presenters.live.base

/**
 * Notified when the live stream's playback becomes ready and when it fails.
 */
interface LivePlaybackListener {
    fun onPlaybackReady()
    /**
     * Carries no cause, so a listener cannot tell why playback failed.
     */
    fun onPlaybackFailed()
}

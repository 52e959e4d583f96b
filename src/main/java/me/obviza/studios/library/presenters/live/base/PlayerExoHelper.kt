/*
 * Builds and owns one ExoPlayer for a live stream, ties it to a lifecycle, and reports readiness,
 * failure and watched time. setupPlayer must run first. It sets a small buffer, starts playback at
 * once and optionally attaches an analytics beacon. A listener on the player stamps the start of a
 * watched interval each time playback turns ready. A failure records that interval, while falling
 * behind the live window re-prepares the same source instead. As a lifecycle observer, the helper
 * mutes on pause and unmutes on resume. On stop it releases the player and beacon and records any
 * open interval.
 */
package me.obviza.studios.library.presenters.live.base

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.media.analytics.loader.AnalyticsExoPlayerLoader
import com.google.android.exoplayer2.DefaultLoadControl
import com.google.android.exoplayer2.DefaultRenderersFactory
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.BehindLiveWindowException
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultAllocator
import me.obviza.studios.library.commons.LiveTracker
import me.obviza.studios.library.entites.AkamaiData

class PlayerExoHelper : LifecycleObserver {

    /**
     * Receives the ready and failed callbacks; while null they are dropped.
     */
    var playbackListener: LivePlaybackListener? = null

    private var analyticsBeacon: AnalyticsExoPlayerLoader? = null

    /**
     * Stays null until setupPlayer gets a source, so setMuted and onStop do nothing before that.
     */
    private var player: Player? = null

    /**
     * Bounds of the current watched interval in epoch millis; both go back to 0 after each record.
     */
    private var playStartMillis: Long = 0
    private var playEndMillis: Long = 0
    /**
     * True from a ready state until the next failure or stop, so only an interval that really
     * started is recorded.
     */
    private var playbackStarted: Boolean = false

    /**
     * Volume read from the player at setup and restored on unmute.
     */
    private var volume: Float = 1f

    private val eventTrackingHelper: LiveTracker by lazy {
        LiveTracker()
    }

    /**
     * A null mediaSource builds no player and reports playback as failed straight away.
     */
    fun setupPlayer(
        context: Context,
        playerView: PlayerView,
        mediaSource: MediaSource?,
        akamaiData: AkamaiData? = null,
        debug: Boolean = false
    ) {
        mediaSource.let {
            if (it != null) {
                playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM)

                val renderersFactory = DefaultRenderersFactory(context)

                val trackSelectionFactory = AdaptiveTrackSelection.Factory()

                val trackSelector = DefaultTrackSelector(trackSelectionFactory)

                // Trims memory on reset and hands out 64 KiB segments.
                val allocator = DefaultAllocator(true, 65536)
                // Buffers at least 1 s and at most 3 s, and resumes after 1 s at start and after a
                // rebuffer. Time thresholds win over byte size, which keeps latency low at the
                // cost of more stalls.
                val loadControl =
                    DefaultLoadControl.Builder()
                        .setAllocator(allocator)
                        .setBufferDurationsMs(1_000, 3_000, 1_000, 1_000)
                        .setTargetBufferBytes(-1)
                        .setPrioritizeTimeOverSizeThresholds(true).createDefaultLoadControl()

                // This local shadows the field; the listener captures it, and the field is set
                // only at the end.
                var player: SimpleExoPlayer = SimpleExoPlayer.Builder(context, renderersFactory).setTrackSelector(trackSelector).setLoadControl(loadControl).build()

                // Read before any mute, so this is the player's unmuted volume.
                volume = player.volume
                player.prepare(it)
                player.playWhenReady = true

                player.addListener(object : Player.EventListener {
                    override fun onSeekProcessed() {
                    }

                    override fun onTimelineChanged(
                        timeline: Timeline,
                        manifest: Any?,
                        reason: Int
                    ) {
                    }

                    override fun onTracksChanged(trackGroups: TrackGroupArray, selections: TrackSelectionArray) {

                    }

                    override fun onShuffleModeEnabledChanged(enabled: Boolean) {
                    }

                    override fun onPositionDiscontinuity(reason: Int) {
                    }

                    override fun onRepeatModeChanged(mode: Int) {
                    }

                    override fun onLoadingChanged(isLoading: Boolean) {
                    }

                    override fun onPlayerStateChanged(playWhenReady: Boolean, playbackState: Int) {
                        // Every return to ready restarts the timer, so an
                        // interval counts only from the latest ready.
                        if (playbackState == Player.STATE_READY) {
                            playbackStarted = true
                            playbackListener?.onPlaybackReady()
                            playStartMillis = System.currentTimeMillis()
                        }
                    }

                    override fun onPlaybackParametersChanged(parameters: PlaybackParameters) {
                    }

                    override fun onPlayerError(error: ExoPlaybackException) {
                        error?.let {
                            // Re-preparing resets to the source's default position, the live edge,
                            // without reporting failure or closing the interval.
                            if (it.cause is BehindLiveWindowException) {
                                player.prepare(mediaSource!!)
                            } else {
                                playbackListener?.onPlaybackFailed()

                                // The flag is cleared so a later onStop does not record the same
                                // interval again.
                                if (playbackStarted) {
                                    recordPlaybackTime()
                                }
                                playbackStarted = false
                            }
                        }
                    }
                })

                akamaiData?.let {
                    attachBeacon(context, player, debug, it)
                }

                playerView.setPlayer(player)
                // Stored only after full setup, so the lifecycle methods see a configured player.
                this.player = player
            } else {
                playbackListener?.onPlaybackFailed()
            }
        }
    }

    /**
     * Example: ready at 10_000 and failure at 25_000 tracks 15_000 ms, then both stamps reset.
     */
    private fun recordPlaybackTime() {
        playEndMillis = System.currentTimeMillis()
        val playTime = playEndMillis - playStartMillis
        eventTrackingHelper.trackWatchLive(playStartMillis, playEndMillis, playTime)
        playStartMillis = 0
        playEndMillis = 0
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        // Only the volume drops; playWhenReady stays true, so the stream keeps loading while
        // paused.
        setMuted(true)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        setMuted(false)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        player?.stop()
        player?.release()
        analyticsBeacon?.release()
        // This closes any open interval the same way a non-recoverable error does.
        if (playbackStarted) {
            recordPlaybackTime()
        }
        playbackStarted = false
    }

    /**
     * Unmuting restores the volume read at setup, not a fixed level.
     */
    fun setMuted(muted: Boolean) {
        (player as? SimpleExoPlayer)?.setVolume(if (muted) 0f else volume)
    }

    private fun attachBeacon(
        context: Context,
        exoPlayer: SimpleExoPlayer,
        enableLogging: Boolean,
        akamaiData: AkamaiData
    ) {
        // Logging follows the debug flag passed to setupPlayer.
        analyticsBeacon = AnalyticsExoPlayerLoader(
            context,
            "https://YOUR_ACCOUNT.analytics.edgekey.net/config/YOUR_BEACON_ID.xml",
            enableLogging
        )

        // Live id and quiz type go out as title and show; the user id serves as both content and
        // customer id.
        analyticsBeacon!!.setCustomParameter("title", akamaiData.liveId)
        analyticsBeacon!!.setCustomParameter("show", akamaiData.quizType)

        analyticsBeacon!!.setContentId(akamaiData.userId)

        analyticsBeacon!!.setCustomerId(akamaiData.userId)

        // The player and live URL are bound last, after every custom parameter is set.
        analyticsBeacon!!.setPlayer(exoPlayer, akamaiData.liveUrl)
    }
}

/*
 * Sends events through AnalyticsTracker, and trackWatchLive packs a live session's start, end and
 * total milliseconds into a "Watch live" event.
 */
package me.obviza.studios.library.commons

class LiveTracker(private val eventTracking: AnalyticsTracker = AnalyticsTracker) {
    fun trackEvent(eventName: String, propertyMap: Map<String, Any>) {
        eventTracking.trackEvent(eventName, propertyMap)
    }

    fun trackWatchLive(
        startLive: Long,
        endLive: Long,
        totalLiveTimeMilli: Long
    ) {
        val params = mutableMapOf<String, Any>(
            "start_live" to startLive,
            "end_live" to endLive,
            "total_live_time_millisecond" to totalLiveTimeMilli
        )
        trackEvent("Watch live", params)
    }
}

package me.obviza.studios.library.presenters.live.base

/**
 * Notified when a survey starts and when it ends.
 */
interface LiveSurveyListener {
    fun onSurveyStart()
    fun onSurveyEnd()
}

/*
 * Receives a survey after one of its choices has been picked.
 */
package me.obviza.studios.library.presenters.live.base.lookups

import me.obviza.studios.library.entites.Survey

interface SurveyCallback {
    fun onSurveyAnswered(survey: Survey)
}

/*
 * Immutable value pairing survey and choice id strings with an integer bonus life count.
 */
package me.obviza.studios.library.entites

data class BodySurveyRequest(
    val survey_id: String,
    val choice_id: String,
    val bonus_life: Int,
)

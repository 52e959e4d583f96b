/*
 * Builds a serializable choice from SurveyChoiceData; percent, status and isAnswered start at
 * their defaults and are vars, so callers can set them after construction.
 */
package me.obviza.studios.library.entites

import me.obviza.studios.library.presenters.live.mode.VoteMode
import java.io.Serializable

data class SurveyResultChoice(
    val id: String,
    val title: String,
    val respondents: Number,
    var percent: Double = 0.0,
    var status: VoteMode = VoteMode.NONE,
    var isAnswered: Boolean = false,
) : Serializable {
    companion object {
        fun fromSurveyChoiceData(data: SurveyChoiceData): SurveyResultChoice {
            return SurveyResultChoice(
                data.id,
                data.answer,
                data.respondents ?: 0
            )
        }
    }
}

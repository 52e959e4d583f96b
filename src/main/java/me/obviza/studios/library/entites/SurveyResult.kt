/*
 * Builds a serializable survey result from SurveyData, mapping each raw choice through
 * SurveyResultChoice.fromSurveyChoiceData so the result keeps one entry per choice, in the input's
 * order.
 */
package me.obviza.studios.library.entites

import me.obviza.studios.library.presenters.live.mode.VoteMode
import java.io.Serializable

data class SurveyResult(
    val id: String,
    val title: String,
    val totalRespondents: Number,
    val consensus: Int,
    val mode: VoteMode,
    var choices: List<SurveyResultChoice>
) : Serializable {
    companion object {
        fun fromSurveyData(data: SurveyData): SurveyResult {
            return SurveyResult(
                data.id,
                data.topic,
                data.totalRespondents ?: 0,
                data.consensus,
                data.surveyType?.let {
                    // A null survey type skips fromString and falls back to VoteMode.NONE.
                    VoteMode.fromString(it)
                } ?: VoteMode.NONE,
                data.choice.map {
                    SurveyResultChoice.fromSurveyChoiceData(it)
                }
            )
        }
    }
}

/*
 * Holds the outcome of one quiz question: the respondent total, per-choice results, sponsor and
 * the viewer's answer state. It is Serializable and built from nullable QuestionResultData.
 */
package me.obviza.studios.library.entites

import me.obviza.studios.library.presenters.live.base.AnswerResult
import java.io.Serializable

data class QuizResult(
    val id: String,
    val number: Number,
    val totalRespondents: Number,
    val question: String,
    val choices: List<ChoiceResult>,
    var selectedChoiceState: AnswerResult,
    val sponsor: Sponsor,
    val parentViewer: String
) : Serializable {
    companion object {
        /**
         * Null fields become empty strings, 0 or an empty list, and choices map through
         * ChoiceResult.fromChoiceData. The mutable selectedChoiceState starts at
         * AnswerResult.NONE, and cipher becomes parentViewer.
         */
        fun fromQuestionData(data: QuestionResultData): QuizResult =
            QuizResult(
                data.questionId ?: "",
                data.questionNumber ?: 0,
                data.totalRespondents ?: 0,
                data.question ?: "",
                data.choices?.let { dataChoices -> dataChoices.map { ChoiceResult.fromChoiceData(it) } } ?: listOf(),
                AnswerResult.NONE,
                data.sponsor?.let { dataSponsor -> Sponsor.fromSponsorData(dataSponsor) } ?: Sponsor(),
                data.cipher ?: ""
            )
    }
}

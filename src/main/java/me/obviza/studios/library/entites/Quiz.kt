/*
 * Holds one quiz question with its numbered choices, sponsor and per-question answer flags. It is
 * Serializable so the whole object can be passed along, and the companion builds it from nullable
 * QuestionData.
 */
package me.obviza.studios.library.entites

import java.io.Serializable

data class Quiz(
    val id: String,
    val number: Number,
    val question: String,
    val choices: List<Choice>,
    var isAnswerAllow: Boolean,
    var isAnswerCorrect: Boolean,
    var spentExtraLife: Boolean,
    var isAnswered: Boolean,
    var extraLifeGiven: Int,
    val sponsor: Sponsor,
    val parentViewer: String
) : Serializable {
    companion object {
        /**
         * Every null field gets a default: an empty string, 0, an empty list or Sponsor(). Each
         * choice is mapped through Choice.fromChoiceData, all four answer flags start false, and
         * cipher is stored as parentViewer.
         */
        fun fromQuestionData(data: QuestionData): Quiz =
            Quiz(
                data.questionId ?: "",
                data.questionNumber ?: 0,
                data.question ?: "",
                data.choices?.let { dataChoices -> dataChoices.map { Choice.fromChoiceData(it) } } ?: listOf(),
                false,
                false,
                false,
                false,
                data.extraLifeGiven ?: 0,
                data.sponsor?.let { dataSponsor -> Sponsor.fromSponsorData(dataSponsor) } ?: Sponsor(),
                data.cipher ?: ""
            )
    }
}

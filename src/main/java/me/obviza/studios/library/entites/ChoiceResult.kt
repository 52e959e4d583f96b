/*
 * Turns a parsed ChoiceResultData into a ChoiceResult with no nulls, using false for missing
 * correctness and zero for a missing count.
 */
package me.obviza.studios.library.entites

import me.obviza.studios.library.presenters.live.base.AnswerResult
import java.io.Serializable

data class ChoiceResult(
    val choiceId: String,
    val answer: String,
    val isCorrectAnswer: Boolean,
    val numberOfRespondents: Number,
    var state: AnswerResult,
    var percent: Int
): Serializable {
    companion object {
        /**
         * Every result built here starts with state NONE and percent 5, and both stay mutable for
         * later updates.
         */
        fun fromChoiceData(data: ChoiceResultData) =
            ChoiceResult(
                data.choiceId,
                data.answer,
                data.isCorrectAnswer ?: false,
                data.numberOfRespondents ?: 0,
                AnswerResult.NONE,
                5
            )
    }
}

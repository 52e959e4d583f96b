/*
 * Choice pairs a fixed id and answer text with a mutable state, and is Serializable for Java
 * serialization. Because state is a var in the data class constructor, equals and hashCode change
 * when state changes.
 */
package me.obviza.studios.library.entites

import me.obviza.studios.library.presenters.live.base.ChoiceState
import java.io.Serializable

data class Choice(
    val choiceId: String,
    val answer: String,
    var state: ChoiceState,
) : Serializable {

    companion object {

        /**
         * Copies id and answer from ChoiceData and always starts the state at SELECTABLE.
         */
        fun fromChoiceData(data: ChoiceData): Choice {
            return Choice(
                choiceId = data.choiceId,
                answer = data.answer,
                state = ChoiceState.SELECTABLE,
            )
        }

    }

}

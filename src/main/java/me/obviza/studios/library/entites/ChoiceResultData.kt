/*
 * Holds the JSON form of a choice's outcome; the count and correctness stay nullable until
 * ChoiceResult.fromChoiceData fills in defaults.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class ChoiceResultData (
    @SerializedName("choice_id") val choiceId: String = "",
    @SerializedName("answer") val answer: String = "",
    @SerializedName("number_of_respondents") val numberOfRespondents: Number?,
    @SerializedName("is_correct_answer") val isCorrectAnswer: Boolean?
)

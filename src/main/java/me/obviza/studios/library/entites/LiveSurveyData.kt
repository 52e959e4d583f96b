/*
 * Gson-mapped survey answer keyed by JSON "news_id"; the choice id and correctness flag are
 * mutable, defaulting to empty and false.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class LiveSurveyData (
    @SerializedName("news_id") val id: String,
    @SerializedName("answered_choice_id") var answeredChoiceId: String = "",
    @SerializedName("is_answer_correct") var isAnswerCorrected: Boolean = false,
)

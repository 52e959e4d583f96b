/*
 * Gson mapping of one survey choice; the nullable respondents count is not carried into
 * SurveyChoice.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class SurveyChoiceData(
    @SerializedName("choice_id")
    val id: String,
    @SerializedName("answer")
    val answer: String,
    @SerializedName("number_of_respondents")
    val respondents: Int?
)

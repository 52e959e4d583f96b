/*
 * Gson mapping of one survey's id and its asks, each convertible with Survey.fromSurveyData.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class SurveyDataList(
    @SerializedName("survey_id")
    val surveyId: String,
    @SerializedName("asks")
    val asks: List<SurveyData>
)

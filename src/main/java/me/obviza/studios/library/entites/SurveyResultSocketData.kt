/*
 * Gson envelope mapping the JSON key "data" to one SurveyData record.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class SurveyResultSocketData(
    @SerializedName("data")
    val data: SurveyData
)

/*
 * Gson envelope mapping the JSON key "data" to a SurveyDataList.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class SurveySocketData(
    @SerializedName("data")
    val data: SurveyDataList
)

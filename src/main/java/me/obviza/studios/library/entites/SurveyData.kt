/*
 * Gson mapping of one survey ask, holding its topic, settings and choices; Survey.fromSurveyData
 * reads id, topic, extraLifeGiven, surveyType, isShuffle and choice.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/**
 * askNumber is the only mutable field; totalRespondents and consensus are not read when converting
 * to Survey.
 */
data class SurveyData(
    @SerializedName("ask_id")
    val id: String = "",
    @SerializedName("ask_number")
    var askNumber: Int,
    @SerializedName("extra_life_given")
    val extraLifeGiven: Int,
    @SerializedName("topic")
    val topic: String,
    @SerializedName("total_respondents")
    val totalRespondents: Number?,
    @SerializedName("is_shuffle")
    val isShuffle: Boolean,
    @SerializedName("out_of_x_consensus")
    val consensus: Int,
    @SerializedName("survey_type")
    val surveyType: String?,
    @SerializedName("choices")
    val choice: List<SurveyChoiceData>
)

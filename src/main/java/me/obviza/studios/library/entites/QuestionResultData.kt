/*
 * Matches QuestionData field for field and key for key, except that choices parse as
 * ChoiceResultData instead of ChoiceData.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable so that replies missing keys still parse; Number fields have no
 * arithmetic operators and must be converted first, as ProgramResult does with prizeEach.
 */
data class QuestionResultData(@SerializedName("question_id") val questionId : String? = "",
                        @SerializedName("question_number") val questionNumber : Number?,
                        @SerializedName("total_respondents") val totalRespondents : Number?,
                        @SerializedName("question") val question : String? = "",
                        @SerializedName("extra_life_given") val extraLifeGiven : Int?,
                        @SerializedName("choices") val choices : List<ChoiceResultData>?,
                        @SerializedName("sponsor") val sponsor : SponsorData?,
                        @SerializedName("cipher") val cipher : String?)

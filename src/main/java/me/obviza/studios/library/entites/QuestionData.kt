/*
 * Holds one quiz question as Gson parses it from JSON, with each field read from the key named in
 * its SerializedName.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/**
 * All fields are nullable so that a reply without a key still parses; the empty-string defaults
 * serve Kotlin callers, and a reply lacking those keys may still leave them null.
 */
data class QuestionData(@SerializedName("question_id") val questionId : String? = "",
                        @SerializedName("question_number") val questionNumber : Number?,
                        @SerializedName("total_respondents") val totalRespondents : Number?,
                        @SerializedName("question") val question : String? = "",
                        @SerializedName("extra_life_given") val extraLifeGiven : Int?,
                        @SerializedName("choices") val choices : List<ChoiceData>?,
                        @SerializedName("sponsor") val sponsor : SponsorData?,
                        @SerializedName("cipher") val cipher : String?)

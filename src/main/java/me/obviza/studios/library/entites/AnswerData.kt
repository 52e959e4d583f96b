/*
 * Gson model that maps the JSON result field to whether an answer was correct.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class AnswerData (@SerializedName("result") val isCorrectAnswer: Boolean)

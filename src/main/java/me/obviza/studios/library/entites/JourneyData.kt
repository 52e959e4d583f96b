/*
 * Wraps a single quiz id under the quiz_id key; its Kotlin default is empty.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class JourneyData(
                   @SerializedName("quiz_id")val quizId:String = "")

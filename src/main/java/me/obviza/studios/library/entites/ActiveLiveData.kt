/*
 * Gson model pairing a quiz id with its count of active live users.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class ActiveLiveData(
    @SerializedName("quiz_id") val quizId: String = "",
    @SerializedName("active_live_users") val numberOfActiveLive: Number
)

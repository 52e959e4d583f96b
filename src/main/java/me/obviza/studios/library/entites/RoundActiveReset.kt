/*
 * Gson model of a round reset reply, carrying the user's next bonus life count and streak.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class RoundActiveReset(
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("next_bonus_life")
    val nextBonusLife: Int,
    @SerializedName("streak")
    val streak: Int
)

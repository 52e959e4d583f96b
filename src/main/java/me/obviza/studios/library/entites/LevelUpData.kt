/*
 * Gson-mapped, Java-serializable pair of a level string and a bonus life count, both nullable.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class LevelUpData(
    @SerializedName("level") val level: String?,
    @SerializedName("bonus_life") val bonusLife: Int?
): Serializable

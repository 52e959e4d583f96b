/*
 * Gson mapping of a user's streak, experience, level, round and reward counts from snake_case JSON
 * keys, with the nested "package" object read into levelUpData.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/**
 * levelUpData is the only nullable field, so code reading it must handle a missing "package"
 * object.
 */
data class StreakTransformData(
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("streak")
    val streak: Int,
    @SerializedName("exp_point")
    val expPoint: Int,
    @SerializedName("level")
    val level: String,
    @SerializedName("consecutive_round_count")
    val consecutiveRoundCount: Int,
    @SerializedName("exp")
    val exp: Int,
    @SerializedName("round")
    val round: Int,
    @SerializedName("bookmark_card")
    val bookmarkCard: Int,
    @SerializedName("credit")
    val credit: Int,
    @SerializedName("package")
    val levelUpData: LevelUpData?
)

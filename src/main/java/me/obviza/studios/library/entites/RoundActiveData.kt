/*
 * Gson model of the active round response. Nullable fields are the ones
 * RoundActive.fromRoundActiveData defaults or discards.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/**
 * The JSON key "package" holds the level-up data. The key "level" is read here but not passed on.
 */
data class RoundActiveData(
    @SerializedName("user_id")
    val userId: String,
    @SerializedName("quiz_id")
    val quizId: String,
    @SerializedName("last_quiz_id")
    val lastQuizId: String?,
    @SerializedName("streak")
    val streak: Int?,
    @SerializedName("bonus_life")
    val bonusLife: Int,
    @SerializedName("extra_life")
    val extraLife: Int,
    @SerializedName("level")
    val level: String?,
    @SerializedName("package")
    val levelUpData: LevelUpData?,
    @SerializedName("exp_point")
    val expPoint: Int?
)

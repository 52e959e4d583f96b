/*
 * Copies a deserialized streak result field by field into a java.io.Serializable data class. No
 * values are converted or defaulted.
 */
package me.obviza.studios.library.entites

import java.io.Serializable

data class StreakTransform(
    val userId: String,
    val expPoint: Int,
    val streak: Int,
    val consecutiveRoundCount: Int,
    val exp: Int,
    val round: Int,
    val bookmarkCard: Int,
    val credit: Int,
    val levelUpData: LevelUpData?
) : Serializable {
    companion object {
        /**
         * Every field is copied unchanged. Only levelUpData may be null, and it is passed through
         * as the same reference.
         */
        fun fromStreakTransformData(data: StreakTransformData): StreakTransform {
            return StreakTransform(
                userId = data.userId,
                expPoint = data.expPoint,
                streak = data.streak,
                consecutiveRoundCount = data.consecutiveRoundCount,
                exp = data.exp,
                round = data.round,
                bookmarkCard = data.bookmarkCard,
                credit = data.credit,
                levelUpData = data.levelUpData
            )
        }
    }
}

/*
 * Carries a user's active quiz round with defaults filled in for fields the server may omit; only
 * levelUpData stays nullable.
 */
package me.obviza.studios.library.entites

data class RoundActive(
    val userId: String,
    val quizId: String,
    val lastQuizId: String,
    val streak: Int,
    val bonusLife: Int,
    val extraLife: Int,
    val levelUpData: LevelUpData?,
    val expPoint: Int
) {
    companion object {
        /**
         * Maps null lastQuizId to "", and null streak and expPoint to 0. The level field is
         * dropped.
         */
        fun fromRoundActiveData(data: RoundActiveData): RoundActive {
            return RoundActive(
                data.userId,
                data.quizId,
                data.lastQuizId ?: "",
                data.streak ?: 0,
                data.bonusLife,
                data.extraLife,
                data.levelUpData,
                data.expPoint ?: 0
            )
        }
    }
}

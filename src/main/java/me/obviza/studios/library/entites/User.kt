/*
 * Holds a user's profile, game progress and session fields, and builds them from a UserData record
 * by replacing null fields with defaults. The streak and experience display values are recomputed
 * from the mutable fields on every read.
 */
package me.obviza.studios.library.entites

data class User(
    val userId: String = "",
    var name: String = "",
    val fullName: String = "",
    val email: String = "",
    var profileUrl: String = "",
    val referralCode: String = "",
    var deviceToken: String = "",
    var appVersion: String = "",
    var language: String = "",

    val gender: Gender,
    val rank: Number = 0,
    val extraLife: Int = 0,
    val totalRewards: Number = 0,
    val hasReferrer: Boolean,
    val isNewbie: Boolean,
    var accessToken: String,
    val isAdmin: Boolean,
    var lastQuizId: String?,
    var streak: Int,
    var nextBonusLife: Int,
    var level: LEVEL,
    var expPoint: Int
) {
    /**
     * Counts in cycles of five, so streak 5 shows 5, streak 6 shows 1 and streak 7 gives (6 % 5) +
     * 1 = 2.
     */
    val displayStreak: Int
        get() = if (streak == 0) 0 else (streak - 1) % 5 + 1  // loops from 1 to 5

    /**
     * A missing expPoint is stored as -1 by fromUserData, so it is shown as 0 here.
     */
    val displayExp: Int
        get() = if (expPoint == -1) 0 else expPoint

    companion object {
        fun fromUserData(data: UserData): User {
            // fullName falls back to name, and lastQuizId falls back to an empty string rather
            // than null. nextBonusLife defaults to 1. Missing gender and level fall back to the
            // names of UNKNOWN and FRESHMAN before being parsed back into enums.
            return User(
                userId = data.userId,
                name = data.name,
                fullName = data.fullName ?: data.name,
                email = data.email,
                profileUrl = data.profileUrl ?: "",
                referralCode = data.referralCode,
                deviceToken = data.deviceToken ?: "",
                appVersion = data.appVersion ?: "",
                language = data.language ?: "",
                gender = Gender.getEnumFromString(data.gender ?: Gender.UNKNOWN.name),
                rank = data.rank ?: 0,
                extraLife = data.extraLife.toInt(),
                totalRewards = data.totalRewards,
                hasReferrer = data.hasReferrer,
                isNewbie = data.isNewbie,
                accessToken = data.accessToken ?: "",
                isAdmin = data.isAdmin ?: false,
                lastQuizId = data.lastQuizId ?: "",
                streak = data.streak ?: 0,
                nextBonusLife = data.nextBonusLife ?: 1,
                level = LEVEL.getEnumFromString(data.level ?: LEVEL.FRESHMAN.name),
                expPoint = data.expPoint ?: -1
            )
        }
    }
}

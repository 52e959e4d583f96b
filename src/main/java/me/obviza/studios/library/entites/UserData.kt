package me.obviza.studios.library.entites

import com.google.a.a.c_2

/**
 * Each property carries a c_2 annotation whose string is the serialized key, so renaming a Kotlin
 * property leaves the wire name unchanged. gender, hasReferrer, isNewbie, accessToken, isAdmin,
 * lastQuizId, streak, nextBonusLife, level and expPoint have no defaults and must always be
 * passed.
 */
data class UserData(
		@field:c_2(a = "user_id")
		val userId: String = "",

		@field:c_2(a = "name")
		val name: String = "",

		@field:c_2(a = "full_name")
		val fullName: String? = "",

		@field:c_2(a = "email")
		val email: String = "",

		@field:c_2(a = "profile_url")
		val profileUrl: String? = "",

		@field:c_2(a = "referral_code")
		val referralCode: String = "",

		@field:c_2(a = "android_device_token")
		var deviceToken: String? = "",

		@field:c_2(a = "app_version")
		var appVersion: String? = "",

		@field:c_2(a = "language")
		var language: String? = "",

		@field:c_2(a = "gender")
		val gender: String?,

		@field:c_2(a = "rank")
		val rank: Number? = 0,

		@field:c_2(a = "extra_life")
		val extraLife: Number = 0,

		@field:c_2(a = "total_rewards")
		val totalRewards: Number = 0,

		@field:c_2(a = "has_referrer")
		val hasReferrer: Boolean,

		@field:c_2(a = "is_newbie")
		val isNewbie: Boolean,

		@field:c_2(a = "access_token")
		var accessToken: String?,

		@field:c_2(a = "is_admin")
		var isAdmin: Boolean?,

		@field:c_2(a = "last_quiz_id")
		var lastQuizId: String?,

		@field:c_2(a = "streak")
		var streak: Int?,

		@field:c_2(a = "next_bonus_life")
		val nextBonusLife: Int?,

		@field:c_2(a = "level")
		var level: String?,

		@field:c_2(a = "exp_point")
		var expPoint: Int?
) {

	companion object {
		/**
		 * Copies a User field by field; only gender and level change form, turned from enums into
		 * strings through getStringFromEnum.
		 */
		fun fromUser(data: User): UserData {
			// Named arguments keep the mapping correct if the constructor order changes, but a new
			// property without a default must be added here too or this call stops compiling.
			return UserData(
					userId = data.userId,
					name = data.name,
					fullName = data.fullName,
					email = data.email,
					profileUrl = data.profileUrl,
					referralCode = data.referralCode,
					deviceToken = data.deviceToken,
					appVersion = data.appVersion,
					language = data.language,
					gender = Gender.getStringFromEnum(data.gender),
					rank = data.rank,
					extraLife = data.extraLife,
					totalRewards = data.totalRewards,
					hasReferrer = data.hasReferrer,
					isNewbie = data.isNewbie,
					accessToken = data.accessToken,
					isAdmin = data.isAdmin,
					lastQuizId = data.lastQuizId,
					streak = data.streak,
					nextBonusLife = data.nextBonusLife,
					level = LEVEL.getStringFromEnum(data.level),
					expPoint = data.expPoint
			)
		}
	}
}

/*
 * Holds a user profile in the shape Gson reads and writes, and builds one from a User. fromUser
 * copies each field across under the same name. The exceptions are gender and level, which are
 * turned from enum values into strings through Gender.getStringFromEnum and
 * LEVEL.getStringFromEnum. Some parameters lack defaults, so there is no no-argument constructor.
 * Without a registered instance creator, Gson therefore skips the Kotlin defaults, and a missing
 * key leaves its field null even where the declared type is non-null.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/**
 * Each property carries a SerializedName annotation whose string is the serialized key, so renaming a Kotlin
 * property leaves the wire name unchanged. gender, hasReferrer, isNewbie, accessToken, isAdmin,
 * lastQuizId, streak, nextBonusLife, level and expPoint have no defaults and must always be
 * passed.
 */
data class UserData(
		@field:SerializedName("user_id")
		val userId: String = "",

		@field:SerializedName("name")
		val name: String = "",

		@field:SerializedName("full_name")
		val fullName: String? = "",

		@field:SerializedName("email")
		val email: String = "",

		@field:SerializedName("profile_url")
		val profileUrl: String? = "",

		@field:SerializedName("referral_code")
		val referralCode: String = "",

		@field:SerializedName("android_device_token")
		var deviceToken: String? = "",

		@field:SerializedName("app_version")
		var appVersion: String? = "",

		@field:SerializedName("language")
		var language: String? = "",

		@field:SerializedName("gender")
		val gender: String?,

		@field:SerializedName("rank")
		val rank: Number? = 0,

		@field:SerializedName("extra_life")
		val extraLife: Number = 0,

		@field:SerializedName("total_rewards")
		val totalRewards: Number = 0,

		@field:SerializedName("has_referrer")
		val hasReferrer: Boolean,

		@field:SerializedName("is_newbie")
		val isNewbie: Boolean,

		@field:SerializedName("access_token")
		var accessToken: String?,

		@field:SerializedName("is_admin")
		var isAdmin: Boolean?,

		@field:SerializedName("last_quiz_id")
		var lastQuizId: String?,

		@field:SerializedName("streak")
		var streak: Int?,

		@field:SerializedName("next_bonus_life")
		val nextBonusLife: Int?,

		@field:SerializedName("level")
		var level: String?,

		@field:SerializedName("exp_point")
		var expPoint: Int?
) {

	companion object {
		/**
		 * Every constructor argument is filled from the User, with gender and level being the only
		 * fields converted. A field newly added to both classes must also be mapped here, or it
		 * silently keeps its default.
		 */
		fun fromUser(data: User): UserData {
			// Named arguments keep this mapping independent of the constructor's parameter order.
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

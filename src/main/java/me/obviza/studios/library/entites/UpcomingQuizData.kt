/*
 * Holds one upcoming quiz as Gson maps it from the JSON keys named in each SerializedName
 * annotation. Only standbyAt can be reassigned after parsing; every other property is read-only.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName
import java.util.Date

data class UpcomingQuizData(
  @SerializedName("quiz_id") val id: String = "",
  @SerializedName("standby_at") var standbyAt: Date,
  @SerializedName("server_time") val serverTime: Date,
  @SerializedName("amount") val amount: Number?,
  @SerializedName("max_extra_life") val maxExtraLife: Int,
  @SerializedName("total_questions") val totalQuestion: Number?,
  @SerializedName("quiz_type") val quizType: String?,
  @SerializedName("last_quiz_id") val lastQuizId: String?,
  @SerializedName("is_special") val isSpecial: Boolean?,
  @SerializedName("extra_life_permit_till") val extraLifePermitTill: Number?,
  @SerializedName("host_name") val hostName: String?,
  @SerializedName("host_image_url") val hostImageUrl: String?,
  @SerializedName("prize_code") val prizeCode: String?
)

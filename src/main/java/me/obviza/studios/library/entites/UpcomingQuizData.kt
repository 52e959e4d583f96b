package me.obviza.studios.library.entites

import com.google.a.a.c_2
import java.util.Date

/**
 * Only id has a default, and it is an empty string. standbyAt is the one var, so it can be
 * reassigned after construction. Every other field must be passed in, and the nullable ones may be
 * null.
 */
data class UpcomingQuizData(
  @c_2(a = "quiz_id") val id: String = "",
  @c_2(a = "standby_at") var standbyAt: Date,
  @c_2(a = "server_time") val serverTime: Date,
  @c_2(a = "amount") val amount: Number?,
  @c_2(a = "max_extra_life") val maxExtraLife: Int,
  @c_2(a = "total_questions") val totalQuestion: Number?,
  @c_2(a = "quiz_type") val quizType: String?,
  @c_2(a = "last_quiz_id") val lastQuizId: String?,
  @c_2(a = "is_special") val isSpecial: Boolean?,
  @c_2(a = "extra_life_permit_till") val extraLifePermitTill: Number?,
  @c_2(a = "host_name") val hostName: String?,
  @c_2(a = "host_image_url") val hostImageUrl: String?,
  @c_2(a = "prize_code") val prizeCode: String?
)

/*
 * Plain value holder grouping a live id, quiz type, user id and live URL.
 */
package me.obviza.studios.library.entites

data class AkamaiData(
  val liveId: String,
  val quizType: String,
  val userId: String,
  val liveUrl: String
)

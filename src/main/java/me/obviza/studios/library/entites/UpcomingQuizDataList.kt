package me.obviza.studios.library.entites

import com.google.a.a.c_2

/**
 * Wraps exactly one quiz under the "quiz" key. The quiz is non-null here.
 */
data class UpcomingQuizDataList(
  @c_2(a = "quiz") val quiz: UpcomingQuizData
)

/*
 * Snapshot of a user's live program state: lives, quizzes, surveys and journey. isOverAtQuizNumber
 * defaults to -1, and updatedDate defaults to creation time in epoch milliseconds.
 */
package me.obviza.studios.library.entites

import java.util.HashMap

data class LiveProgramJourneyData (
    val extraLife: Int,
    val userLife: Int,
    val quizMap: HashMap<String, Quiz>?,
    val surveyList: MutableSet<LiveSurveyData>?,
    val surveyConsensus: Int,
    val quizId: String,
    val journey: Journey?,
    val isOverAtQuizNumber: Int = -1,
    val spentExtraLife: Int,
    val maxSpentExtraLife: Int,
    val wasJoinBeforeStart: Boolean,
    val updatedDate: Long = System.currentTimeMillis(),
)

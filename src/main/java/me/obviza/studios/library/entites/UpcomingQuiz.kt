/*
 * Holds a serializable record of a quiz that is coming up, built from either upcoming-quiz data or
 * join-program data through two companion factories. The first factory swaps nulls for defaults
 * and parses the mode and prize strings; the second copies only the id, live URL, times and answer
 * flag.
 */
package me.obviza.studios.library.entites

import java.io.Serializable
import java.util.Date

import me.obviza.studios.library.presenters.live.mode.ProgramMode
import me.obviza.studios.library.presenters.standby.RewardType

data class UpcomingQuiz(
    val id: String = "",
    val liveUrl: String = "",
    val standbyAt: Date,
    val serverTime: Date,
    var amount: Number = 0,
    var extraLifePermitTill: Number = 0,
    var totalQuestion: Number = 0,
    val isAnswerAllowed: Boolean = false,
    var maxExtraLife: Int = 1,
    var isAllowExtraLife: Boolean = true,
    var quizType: ProgramMode = ProgramMode.UNKNOWN,
    val lastQuizId: String = "",
    var isSpecial: Boolean = false,
    val hostName: String = "",
    val hostImageUrl: String = "",
    val prizeCode: RewardType = RewardType.UNKNOWN,
    ) : Serializable {

    /**
     * One less than maxExtraLife, so the default 1 shows as 0 and 3 shows as 2.
     */
    val displayExtraLife: Int get() = maxExtraLife - 1

    companion object {
        /**
         * A missing extraLifePermitTill becomes 11 here, not the constructor's 0; null mode and
         * prize strings reach parse as empty strings.
         */
        fun fromUpcomingQuizData(data: UpcomingQuizData): UpcomingQuiz = UpcomingQuiz(
            id = data.id,
            standbyAt = data.standbyAt,
            serverTime = data.serverTime,
            amount = data.amount ?: 0,
            extraLifePermitTill = data.extraLifePermitTill ?: 11,
            totalQuestion = data.totalQuestion ?: 0,
            maxExtraLife = data.maxExtraLife,
            quizType = ProgramMode.parse(data.quizType ?: ""),
            lastQuizId = data.lastQuizId ?: "",
            isSpecial = data.isSpecial ?: false,
            hostName = data.hostName ?: "",
            hostImageUrl = data.hostImageUrl ?: "",
            prizeCode = RewardType.parse(data.prizeCode ?: "")
        )

        /**
         * Everything else keeps constructor defaults, so maxExtraLife is 1 and displayExtraLife is
         * 0.
         */
        fun fromJoinProgramData(data: JoinProgramData): UpcomingQuiz = UpcomingQuiz(
            id = data.id,
            liveUrl = data.liveUrl,
            standbyAt = data.standbyAt,
            serverTime = data.serverTime,
            isAnswerAllowed = data.isAnswerAllowed,
        )
    }
}

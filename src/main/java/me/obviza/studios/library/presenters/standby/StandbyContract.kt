package me.obviza.studios.library.presenters.standby

import me.obviza.studios.library.entites.LevelUpData
import me.obviza.studios.library.entites.StreakTransform
import me.obviza.studios.library.entites.UpcomingQuiz
import me.obviza.studios.library.entites.User

interface StandbyContract {

    interface Presenter {
        /**
         * When silent is omitted it defaults to false.
         */
        fun refreshUser(silent: Boolean = false)
    }

    interface View {
        fun showLongAlert(messageRes: Int)
        fun showAlert(messageRes: Int)

        fun showQuizReminder(quiz: UpcomingQuiz)
        fun showUpcomingQuiz(quiz: UpcomingQuiz)
        /**
         * The upcoming quiz or the streak reset failed; the error code is -1 when the server gave none.
         */
        fun showQuizUnavailable(errorCode: Int)
        fun hideLoading()
        fun showRudeNameAlert()

        /**
         * Shows the round streak flame and the next bonus life count.
         */
        fun showStreakBonus(streak: Int, nextBonusLife: Int)
        fun showLevelUp(data: LevelUpData)
        fun showStreakTransform(data: StreakTransform)
        fun showUser(user: User)

        fun openLogin()
        fun showLoading()
        fun showInactiveAlert()
    }
}

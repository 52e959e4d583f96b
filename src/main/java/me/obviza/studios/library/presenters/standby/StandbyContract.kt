package me.obviza.studios.library.presenters.standby

import me.obviza.studios.library.entites.LevelUpData
import me.obviza.studios.library.entites.StreakTransform
import me.obviza.studios.library.entites.UpcomingQuiz
import me.obviza.studios.library.entites.User

interface StandbyContract {

    interface Presenter {
        /**
         * When force is omitted it defaults to false.
         */
        fun refreshUser(force: Boolean = false)
    }

    interface View {
        fun showTitle(titleRes: Int)
        fun showAlert(messageRes: Int)

        fun showQuizReminder(quiz: UpcomingQuiz)
        fun showUpcomingQuiz(quiz: UpcomingQuiz)
        /**
         * The countdown is given as a whole number of seconds remaining.
         */
        fun showCountdown(secondsLeft: Int)
        fun showEmptyState()
        fun showErrorState()

        /**
         * The reward type is passed as an Int here, not as a RewardType.
         */
        fun showReward(type: Int, amount: Int)
        fun showLevelUp(data: LevelUpData)
        fun showStreak(data: StreakTransform)
        fun showUser(user: User)

        fun setupSystemUi()
        fun setupNavigationBar()
        fun hideDialogs()
    }
}

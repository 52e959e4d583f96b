/*
 * Presenter for last-man live programs that adds nothing of its own, passing the view, user and
 * quiz data to LiveQuizPresenter and inheriting all its behaviour.
 */
package me.obviza.studios.library.presenters.live.mode.lastman

import me.obviza.studios.library.entites.UpcomingQuiz
import me.obviza.studios.library.entites.User
import me.obviza.studios.library.presenters.live.base.LiveProgramContract
import me.obviza.studios.library.presenters.live.base.LiveQuizPresenter

class LastManPresenter(
    screen: LiveProgramContract.LiveProgramView,
    user: User,
    liveQuizData: UpcomingQuiz
) : LiveQuizPresenter(screen, user, liveQuizData) {

}

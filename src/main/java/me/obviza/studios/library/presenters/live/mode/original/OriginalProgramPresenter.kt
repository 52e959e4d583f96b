/*
 * Presenter for the original live mode that adds nothing of its own, so it runs
 * LiveQuizPresenter's behavior with the given view, user and quiz data.
 */
package me.obviza.studios.library.presenters.live.mode.original

import me.obviza.studios.library.entites.UpcomingQuiz
import me.obviza.studios.library.entites.User
import me.obviza.studios.library.presenters.live.base.LiveProgramContract
import me.obviza.studios.library.presenters.live.base.LiveQuizPresenter

class OriginalProgramPresenter constructor(
    screen: LiveProgramContract.LiveProgramView,
    user: User, liveQuizData: UpcomingQuiz
) : LiveQuizPresenter(screen, user, liveQuizData) {

}

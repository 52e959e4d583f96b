/*
 * Receives notice when a quiz gets an answer or is dismissed.
 */
package me.obviza.studios.library.presenters.live.base.selections

import me.obviza.studios.library.entites.Quiz

interface QuizCallback {
    fun onQuizAnswered(quiz: Quiz)

    fun onQuizDismissed(quiz: Quiz)
}

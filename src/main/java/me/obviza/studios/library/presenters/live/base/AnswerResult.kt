/*
 * Five named outcomes for an answer, NONE and MISSED among them.
 */
package me.obviza.studios.library.presenters.live.base

enum class AnswerResult {
    NONE, CORRECT, INCORRECT, EXTRA_LIFE, MISSED
}

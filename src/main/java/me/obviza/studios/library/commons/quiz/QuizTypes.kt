package me.obviza.studios.library.commons.quiz

class QuizTypes {
    /**
     * Represents a user's correctness of an answer.
     */
    enum class AnswerResult {
        CORRECT,
        INCORRECT
    }

    enum class BonusType {
        EXTRA_LIFE
    }

    /**
     * Represents a user's RSVP answer.
     */
    enum class RsvpStatus {
        YES,
        NO,
        MISSED
    }
}

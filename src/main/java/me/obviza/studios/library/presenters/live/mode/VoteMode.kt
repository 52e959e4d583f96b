/*
 * Reads a vote mode from its exact constant name; any other string, lowercase included, gives
 * NONE.
 */
package me.obviza.studios.library.presenters.live.mode

enum class VoteMode {
    MAJORITY, MINORITY, NONE;

    companion object {
        fun fromString(type: String) = when (type) {
            MAJORITY.name -> MAJORITY
            MINORITY.name -> MINORITY
            else -> NONE
        }
    }
}

/*
 * One round slot in a streak row, flagged when that round is active.
 */
package me.obviza.studios.library.entites

data class RoundStreakItem(
    val round: Int,
    val isActive: Boolean
)

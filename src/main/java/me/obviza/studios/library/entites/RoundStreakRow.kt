/*
 * A row of streak rounds and its bonus, flagged if the bonus was received or the row is last.
 */
package me.obviza.studios.library.entites

data class RoundStreakRow(
    val bonus: Int,
    val isReceived: Boolean,
    val isLastRow: Boolean,
    val roundItems: List<RoundStreakItem>
)

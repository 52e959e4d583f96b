/*
 * Immutable value pairing a quiz id string with a special-round boolean flag.
 */
package me.obviza.studios.library.entites

data class BodyRoundActive(
    val quiz_id: String,
    val is_special: Boolean,
)

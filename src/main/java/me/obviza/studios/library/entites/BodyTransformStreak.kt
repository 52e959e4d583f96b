/*
 * Immutable value wrapping one boolean confirm_update flag and no other field.
 */
package me.obviza.studios.library.entites

data class BodyTransformStreak(
    val confirm_update: Boolean,
)

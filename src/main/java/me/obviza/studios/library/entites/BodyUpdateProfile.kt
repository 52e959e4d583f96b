/*
 * Immutable value wrapping one display_name string and no other field.
 */
package me.obviza.studios.library.entites

data class BodyUpdateProfile(
    val display_name: String,
)

/*
 * Immutable value wrapping one language string and no other field.
 */
package me.obviza.studios.library.entites

data class BodyUpdateUserLanguageRequest(
    val language: String,
)

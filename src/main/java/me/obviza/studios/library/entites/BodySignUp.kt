/*
 * Immutable value grouping six sign-up strings, from name through verification code.
 */
package me.obviza.studios.library.entites

data class BodySignUp(
    val name: String,
    val gender: String,
    val profile_url: String,
    val email: String,
    val mobile_number: String,
    val verification_code: String,
)

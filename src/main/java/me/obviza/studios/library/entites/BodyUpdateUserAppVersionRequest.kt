/*
 * Immutable value wrapping one app_version string and no other field.
 */
package me.obviza.studios.library.entites

data class BodyUpdateUserAppVersionRequest(
    val app_version: String,
)

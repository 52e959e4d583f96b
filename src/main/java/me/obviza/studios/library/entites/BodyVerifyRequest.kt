/*
 * Immutable value pairing an id string with an app_secret string.
 */
package me.obviza.studios.library.entites

data class BodyVerifyRequest(
    val id: String,
    val app_secret: String,
)

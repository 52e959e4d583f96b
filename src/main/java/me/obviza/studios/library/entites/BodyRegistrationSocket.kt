/*
 * Holds a user id, language and app id, with fields named in camelCase, unlike the other bodies.
 */
package me.obviza.studios.library.entites

data class BodyRegistrationSocket(
    val userId: String,
    val language: String,
    val appId: String
)

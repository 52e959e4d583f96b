/*
 * Immutable value wrapping one android_device_token string and no other field.
 */
package me.obviza.studios.library.entites

data class BodyUpdateUserFCMTokenRequest(
    val android_device_token: String,
)

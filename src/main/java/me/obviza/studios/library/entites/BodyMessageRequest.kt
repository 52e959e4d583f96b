/*
 * Bundles the quiz id, sender id, profile url, name, message text, admin flag and level into one
 * value.
 */
package me.obviza.studios.library.entites

data class BodyMessageRequest(
    val quiz_id: String,
    val sender_id: String,
    val profile_url: String,
    val name: String,
    val message: String,
    val is_admin: Boolean,
    val level: String
)

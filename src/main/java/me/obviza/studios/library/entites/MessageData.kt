/*
 * Carries a message with its sender's id, name, profile URL, admin flag and level, mapped by Gson
 * from snake_case JSON keys; only the four strings have defaults.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class MessageData(
    @SerializedName("message") val message: String = "",
    @SerializedName("sender_id") val senderId: String = "",
    @SerializedName("profile_url") val profileUrl: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("is_admin") val isAdmin: Boolean?,
    @SerializedName("level") val level: String?,
)

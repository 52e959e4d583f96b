/*
 * Describes a winner, mapped by Gson and Serializable; prize and level have no defaults, so Kotlin
 * callers must pass them, level possibly null.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

import java.io.Serializable

data class WinnerData(
    @field:SerializedName("user_id")
    var userId: String? = "",

    @field:SerializedName("name")
    var name: String = "",

    @field:SerializedName("profile_url")
    var profileUrl: String = "",

    @field:SerializedName("value")
    val prize: Number,

    @field:SerializedName("level")
    val level: String?
) : Serializable

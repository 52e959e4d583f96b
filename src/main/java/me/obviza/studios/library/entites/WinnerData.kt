package me.obviza.studios.library.entites

import com.google.a.a.c_2

import java.io.Serializable

/**
 * Implements Serializable; userId alone may be null yet defaults to empty, and prize accepts any
 * Number subtype.
 */
data class WinnerData(
    @field:c_2(a = "user_id")
    var userId: String? = "",

    @field:c_2(a = "name")
    var name: String = "",

    @field:c_2(a = "profile_url")
    var profileUrl: String = "",

    @field:c_2(a = "value")
    val prize: Number,

    @field:c_2(a = "level")
    val level: String?
) : Serializable

/*
 * Gson model whose "blacklist" key reports whether a name is blacklisted.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class RudeName(
    @SerializedName("blacklist")
    val isBlacklist: Boolean
)

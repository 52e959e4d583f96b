/*
 * Gson model for an access token; it is empty when the JSON omits it.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class AccessTokenData (
    @SerializedName("access_token")
    val accessToken: String = ""
)

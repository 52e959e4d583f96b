/*
 * Carries an API endpoint, a socket endpoint and a token, mapped by Gson from snake_case JSON
 * keys.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class VerifyData(
        @field:SerializedName("api_endpoint")
        val apiEndpoint: String,

        @field:SerializedName("socket_endpoint")
        val socketEndpoint: String,

        @field:SerializedName("c_token")
        val consoleToken: String
)

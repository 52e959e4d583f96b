package me.obviza.studios.library.entites

import com.google.a.a.c_2

/**
 * Every field is a required non-null String, so each must be supplied when constructed.
 */
data class VerifyData(
        @field:c_2(a = "api_endpoint")
        val apiEndpoint: String,

        @field:c_2(a = "socket_endpoint")
        val socketEndpoint: String,

        @field:c_2(a = "c_token")
        val consoleToken: String
)

/*
 * Defines negative local error codes and an error body whose fields fall back to code -1 and a
 * generic message.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

const val DEFAULT_ERROR_CODE = -1
const val SOCKET_CONNECTION_ERROR_CODE = -2
const val SOCKET_CONNECTION_TIMEOUT_CODE = -3
const val SOCKET_ERROR = -4

data class ErrorData(
    @SerializedName("code") val code: Int = DEFAULT_ERROR_CODE,
    @SerializedName("message") val message: String = "Something went wrong."
)

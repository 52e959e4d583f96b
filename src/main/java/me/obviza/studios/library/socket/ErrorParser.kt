/*
 * Turns an error body whose error object holds a code and a message into ErrorData; the body is
 * read and consumed here.
 */
package me.obviza.studios.library.socket

import me.obviza.studios.library.entites.ErrorData
import okhttp3.ResponseBody
import org.json.JSONObject

object ErrorParser { fun parseError(body: ResponseBody): ErrorData {
    try {
        val bodyString = body.string()
        val errorObject = JSONObject(bodyString).get("error") as JSONObject
        val code = errorObject.get("code") as Int
        val message = errorObject.get("message") as String
        return ErrorData(code, message)
    } catch (ex: Exception) {
        return ErrorData(-1, ex.message
                ?: "Caused by org.json.JSONException\n" +
                "Value <*> of type java.lang.String cannot be converted to JSONObject\n")

    }
} }

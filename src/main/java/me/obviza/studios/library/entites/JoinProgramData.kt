/*
 * Holds quiz join details that Gson maps from snake_case JSON keys, including standby and server
 * times as Date values.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName
import java.util.Date

data class JoinProgramData(
    @SerializedName("quiz_id")
    val id: String,
    @SerializedName("live_url")
    val liveUrl:String,
    @SerializedName("standby_at")
    var standbyAt: Date,
    @SerializedName("server_time")
    val serverTime:Date,
    @SerializedName("is_answer_allowed")
    val isAnswerAllowed:Boolean
)

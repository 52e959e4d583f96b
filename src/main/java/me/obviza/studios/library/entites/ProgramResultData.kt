package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/**
 * Nullable fields let a JSON reply that leaves them out still parse; prize is declared non-null
 * but a parser may still leave it null.
 */
data class ProgramResultData(@SerializedName("quiz_id") val quizId: String = "",
                             @SerializedName("prize") val prize: Number,
                             @SerializedName("final_question_number") val finalQuizNumber: Int?,
                             @SerializedName("prize_each") val prizeEach: Number?,
                             @SerializedName("message") val message: String?,
                             @SerializedName("winners") val winners: List<WinnerData>?) {

}

package me.obviza.studios.library.entites

import java.io.Serializable

data class ProgramResult(val winners: List<WinnerData>,
                         val finalQuizNumber: Int,
                         val prizeEach: Double,
                         var message: String) : Serializable {

    companion object {
        /**
         * Null final number and prize share become 0, null message becomes empty and missing
         * winners an empty list; winners are copied into a new list, so later changes to the data
         * list are not seen.
         */
        fun fromProgramResultData(data: ProgramResultData) =
            ProgramResult(data.winners?.toList() ?: listOf(),
                    data.finalQuizNumber ?: 0,
                    data.prizeEach?.toDouble() ?: 0.0,
                    data.message ?: "")
    }
}

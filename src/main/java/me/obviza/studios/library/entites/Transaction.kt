/*
 * Holds one transaction row with its date, amount and status already as strings, plus a payout
 * progress value and a flag for showing the transform button.
 */
package me.obviza.studios.library.entites

data class Transaction(
    val id: String,
    val displayDate: String,
    val idInfo: String,
    val bankInfo: String,
    val amount: String,
    val status: String,
    val payoutProgress: Int,
    val isShowTransformButton: Boolean
) {
    companion object {
        /**
         * Passes its eight arguments to the constructor unchanged and in order, adding no
         * conversion or validation.
         */
        fun fromTransactionData(
            id: String,
            displayDate: String,
            idInfo: String,
            bankInfo: String,
            amount: String,
            status: String,
            payoutProgress: Int,
            isShowTransformButton: Boolean
        ): Transaction {
            return Transaction(
                id,
                displayDate,
                idInfo,
                bankInfo,
                amount,
                status,
                payoutProgress,
                isShowTransformButton
            )
        }
    }
}

/*
 * A Serializable account model with non-null fields, built from the nullable Gson data class.
 */
package me.obviza.studios.library.entites

import java.io.Serializable

/**
 * Built from BankAccountData via fromBankAccountData; all fields non-null.
 */
data class BankAccount(
    val id: String,
    val accountName: String,
    val citizenId: String,
    val accountNumber: String,
    val bankName: String
) : Serializable {
    companion object {
        /**
         * Each null field becomes an empty string, while id passes through as is because it is
         * already non-null.
         */
        fun fromBankAccountData(data: BankAccountData) = BankAccount(data.id, data.accountName ?: "", data.citizenId ?: "", data.accountNumber ?: "", data.bankName ?: "")
    }
}

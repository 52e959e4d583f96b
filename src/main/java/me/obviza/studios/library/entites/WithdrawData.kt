package me.obviza.studios.library.entites

/**
 * Unlike the other entities, no field carries SerializedName; amount accepts any Number subtype.
 */
data class WithdrawData(
    val withdrawal_id: String,
    val bank_account: String,
    val user_id: String,
    val contact_email: String,
    val amount: Number
)

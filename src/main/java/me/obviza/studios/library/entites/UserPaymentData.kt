package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Holds one payment record mapped by Gson from snake_case keys, and implements
 * java.io.Serializable so it can go where that interface is required. id, status, payment and user
 * are non-null, while the contact, identity and rejectReason fields may be null. Every field is a
 * val, so a changed record has to be made with copy.
 */
data class UserPaymentData(
		@field:SerializedName("id")
		val id: String,

		@field:SerializedName("status")
		val status: String,

		@field:SerializedName("payment")
		val payment: String,

		@field:SerializedName("email")
		val email: String?,

		@field:SerializedName("mobile_number")
		val mobileNumber: String?,

		@field:SerializedName("user")
		val user: String,

		@field:SerializedName("full_name")
		val fullName: String?,

		@field:SerializedName("account_number")
		val accountNumber: String?,

		@field:SerializedName("national_id")
		val nationalId: String?,

		@field:SerializedName("membership_number")
		val membershipNumber: String?,

		@field:SerializedName("address")
		val address: String?,

		@field:SerializedName("tax_address")
		val taxAddress: String?,

		@field:SerializedName("reject_reason")
		val rejectReason: String?

) : Serializable

package me.obviza.studios.library.entites

import com.google.a.a.c_2
import java.io.Serializable

/**
 * Serializable lets instances be written with Java serialization; every property is a String, so
 * all fields qualify. id, status, payment and user are non-null, while the contact and identity
 * fields may be null.
 */
data class UserPaymentData(
		@field:c_2(a = "id")
		val id: String,

		@field:c_2(a = "status")
		val status: String,

		@field:c_2(a = "payment")
		val payment: String,

		@field:c_2(a = "email")
		val email: String?,

		@field:c_2(a = "mobile_number")
		val mobileNumber: String?,

		@field:c_2(a = "user")
		val user: String,

		@field:c_2(a = "full_name")
		val fullName: String?,

		@field:c_2(a = "account_number")
		val accountNumber: String?,

		@field:c_2(a = "national_id")
		val nationalId: String?,

		@field:c_2(a = "membership_number")
		val membershipNumber: String?,

		@field:c_2(a = "address")
		val address: String?,

		@field:c_2(a = "tax_address")
		val taxAddress: String?,

		@field:c_2(a = "reject_reason")
		val rejectReason: String?

) : Serializable

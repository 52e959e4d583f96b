package me.obviza.studios.library.entites

import com.google.a.a.c_2

/**
 * All three fields are required with no defaults; the c_2 values differ from the property names.
 */
data class VerifiedOTPData(
    @field:c_2(a = "mobile_number")
    val phoneNumber: String,

    @field:c_2(a = "verification_code")
    val verifyCode: String,

    @field:c_2(a = "existing_user")
    val isExistingUser: Boolean,
)

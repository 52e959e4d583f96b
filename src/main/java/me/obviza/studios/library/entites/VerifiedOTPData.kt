package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/**
 * All three fields are required with no defaults; the SerializedName values differ from the property names.
 */
data class VerifiedOTPData(
    @field:SerializedName("mobile_number")
    val phoneNumber: String,

    @field:SerializedName("verification_code")
    val verifyCode: String,

    @field:SerializedName("existing_user")
    val isExistingUser: Boolean,
)

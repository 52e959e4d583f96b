package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

/**
 * Each field is bound to the JSON key named in its SerializedName annotation, so renaming a property is
 * harmless but changing a key string breaks parsing. The required flags say which
 * PaymentVerification fields to collect; status, description, userPayment and type may be absent
 * and arrive as null.
 */
data class PaymentData(
    @SerializedName("id")
    val id: String,
    @SerializedName("name")
    val name: String,
    @SerializedName("full_name_required")
    val fullNameRequired: Boolean,
    @SerializedName("email_required")
    val emailRequired: Boolean,
    @SerializedName("mobile_number_required")
    val mobileNumberRequired: Boolean,
    @SerializedName("account_number_required")
    val accountNumberRequired: Boolean,
    @SerializedName("bank_book_image_required")
    val bankBookImageRequired: Boolean,
    @SerializedName("national_id_required")
    val nationalIdRequired: Boolean,
    @SerializedName("national_id_image_required")
    val nationalIdImageRequired: Boolean,
    @SerializedName("membership_number_required")
    val membershipNumberRequired: Boolean,
    @SerializedName("tax_address_required")
    val taxAddressRequired: Boolean,
    @SerializedName("address_required")
    val addressRequired: Boolean,
    @SerializedName("logo_url")
    val logoUrl: String,
    @SerializedName("status")
    val status: String?,
    @SerializedName("unverified_payment_description")
    val unverifiedPaymentDesc: String?,
    @SerializedName("user_payment")
    val userPayment: UserPaymentData?,
    @SerializedName("type")
    val type: String?

)

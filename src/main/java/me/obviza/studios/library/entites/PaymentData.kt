package me.obviza.studios.library.entites

import com.google.a.a.c_2

/**
 * Each field is bound to the JSON key named in its c_2 annotation, so renaming a property is
 * harmless but changing a key string breaks parsing. The required flags say which
 * PaymentVerification fields to collect; status, description, userPayment and type may be absent
 * and arrive as null.
 */
data class PaymentData(
    @c_2(a = "id")
    val id: String,
    @c_2(a = "name")
    val name: String,
    @c_2(a = "full_name_required")
    val fullNameRequired: Boolean,
    @c_2(a = "email_required")
    val emailRequired: Boolean,
    @c_2(a = "mobile_number_required")
    val mobileNumberRequired: Boolean,
    @c_2(a = "account_number_required")
    val accountNumberRequired: Boolean,
    @c_2(a = "bank_book_image_required")
    val bankBookImageRequired: Boolean,
    @c_2(a = "national_id_required")
    val nationalIdRequired: Boolean,
    @c_2(a = "national_id_image_required")
    val nationalIdImageRequired: Boolean,
    @c_2(a = "membership_number_required")
    val membershipNumberRequired: Boolean,
    @c_2(a = "tax_address_required")
    val taxAddressRequired: Boolean,
    @c_2(a = "address_required")
    val addressRequired: Boolean,
    @c_2(a = "logo_url")
    val logoUrl: String,
    @c_2(a = "status")
    val status: String?,
    @c_2(a = "unverified_payment_description")
    val unverifiedPaymentDesc: String?,
    @c_2(a = "user_payment")
    val userPayment: UserPaymentData?,
    @c_2(a = "type")
    val type: String?

)

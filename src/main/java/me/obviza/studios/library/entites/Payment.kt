/*
 * Builds a Serializable payment method whose fields are all non-null except userPayment, using
 * fromPaymentData on a PaymentData. That method turns the nullable status and type strings into
 * enums and masks the display name when a user payment is attached. The two string-to-enum helpers
 * fall back to UNKNOWN and CUSTOM for any text they don't match, including the empty string
 * substituted for null.
 */
package me.obviza.studios.library.entites

import java.io.Serializable

import me.obviza.studios.library.commons.MoneyFormatter

data class Payment(
    val id: String,
    val name: String,
    val displayName: String,
    val fullNameRequired: Boolean,
    val emailRequired: Boolean,
    val mobileNumberRequired: Boolean,
    val accountNumberRequired: Boolean,
    val bankBookImageRequired: Boolean,
    val nationalIdRequired: Boolean,
    val nationalIdImageRequired: Boolean,
    val membershipNumberRequired: Boolean,
    val taxAddressRequired: Boolean,
    val addressRequired: Boolean,
    val logoUrl: String,
    val status: STATUS,
    val unverifiedPaymentDesc: String,
    val userPayment: UserPaymentData?,
    val type: TYPE
): Serializable {

    // ENUMS
    enum class STATUS {
        UNVERIFIED,
        PENDING,
        READY,
        REJECTED,
        /**
         * Catch-all returned by getEnumStatusFromString for any string other than the four named
         * states.
         */
        UNKNOWN
    }

    enum class TYPE {
        PAYPAL,
        CUSTOM
    }

    companion object {

        /**
         * Matching is exact and case-sensitive: "PAYPAL" gives PAYPAL, while "paypal" or "" gives
         * CUSTOM.
         */
        fun getEnumTypeFromString(type: String): TYPE {
            return when (type) {
                "PAYPAL" -> TYPE.PAYPAL
                else -> TYPE.CUSTOM
            }
        }

        /**
         * Exact, case-sensitive match, so "READY" gives READY but "ready" gives UNKNOWN.
         */
        fun getEnumStatusFromString(type: String): STATUS {
            return when (type) {
                "UNVERIFIED" -> STATUS.UNVERIFIED
                "PENDING" -> STATUS.PENDING
                "READY" -> STATUS.READY
                "REJECTED" -> STATUS.REJECTED
                else -> STATUS.UNKNOWN
            }
        }

        /**
         * Copies id, name, logoUrl, userPayment and every requirement flag unchanged; a null
         * unverifiedPaymentDesc becomes an empty string.
         */
        fun fromPaymentData(data: PaymentData): Payment {
            return Payment(
                id = data.id,
                name = data.name,
                displayName = data.userPayment?.let {
                    // With a userPayment present, displayName is the masked form of the name,
                    // mobile number and email; without one it is the plain name.
                    MoneyFormatter.maskIdentity(data.name, it.mobileNumber, it.email)
                } ?: data.name,
                fullNameRequired = data.fullNameRequired,
                emailRequired = data.emailRequired,
                mobileNumberRequired = data.mobileNumberRequired,
                accountNumberRequired = data.accountNumberRequired,
                bankBookImageRequired = data.bankBookImageRequired,
                nationalIdRequired = data.nationalIdRequired,
                nationalIdImageRequired = data.nationalIdImageRequired,
                membershipNumberRequired = data.membershipNumberRequired,
                taxAddressRequired = data.taxAddressRequired,
                addressRequired = data.addressRequired,
                logoUrl = data.logoUrl,
                status = getEnumStatusFromString(data.status ?: ""),
                unverifiedPaymentDesc = data.unverifiedPaymentDesc ?: "",
                userPayment = data.userPayment,
                type = getEnumTypeFromString(data.type ?: "")
            )
        }
    }
}

/*
 * Builds the pages of the verification pager. verificationOptions decides how many pages there are
 * and in what order, and each position becomes the matching step fragment filled with the related
 * value from paymentVerification. The list starts empty, so the pager shows no pages until the
 * caller fills it.
 */
package me.obviza.studios.library.presenters.cashout.verification

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import me.obviza.studios.library.entites.PaymentVerification

/**
 * A [FragmentPagerAdapter] that creates a verification fragment for each option in [verificationOptions].
 */
class VerificationPagerAdapter(private val paymentVerification: PaymentVerification, fm: FragmentManager) :
    FragmentPagerAdapter(fm) {

    /**
     * Each entry is one page. FragmentPagerAdapter reuses fragments it has already created, so
     * changing this list later does not by itself rebuild existing pages.
     */
    var verificationOptions: MutableList<VerificationField> = mutableListOf()

    override fun getItem(position: Int): Fragment {
        return createFragment(position)
    }

    /**
     * position must be a valid index into verificationOptions. For example, with [EMAIL, ADDRESS],
     * position 1 yields an AddressFragment seeded with paymentVerification.address. The when
     * covers every VerificationField value, so a new enum value will not compile until it gets a
     * branch here.
     */
    fun createFragment(position: Int): BasePaymentOptionFragment {
        return when (verificationOptions[position]) {
            VerificationField.MOBILE_NUMBER -> MobileNumberFragment.newInstance(
                paymentVerification.mobileNumber
            )
            VerificationField.EMAIL -> EmailFragment.newInstance(
                paymentVerification.email
            )
            VerificationField.NATIONAL_ID -> NationalIdFragment.newInstance(
                paymentVerification.nationalId
            )
            VerificationField.FULL_NAME -> FullNameFragment.newInstance(
                paymentVerification.fullName
            )
            VerificationField.NATIONAL_ID_IMG -> NationalIdImageFragment.newInstance(
                paymentVerification.nationalIdImage
            )
            VerificationField.ACCOUNT_NUMBER -> AccountNumberFragment.newInstance(
                paymentVerification.accountNumber
            )
            VerificationField.BOOK_BANK_IMG -> BookBankImageFragment.newInstance(
                paymentVerification.bankBookImage
            )
            VerificationField.MEMBERSHIP_NUMBER -> MembershipNumberFragment.newInstance(
                paymentVerification.membershipNumber
            )
            VerificationField.ADDRESS -> AddressFragment.newInstance(
                paymentVerification.address
            )
            VerificationField.TAX_ADDRESS -> TaxAddressFragment.newInstance(
                paymentVerification.taxAddress
            )
        }
    }

    /**
     * Equals the list size, so an empty list means zero pages.
     */
    override fun getCount(): Int {
        // Show total pages.
        return verificationOptions.size
    }

    /**
     * Also tags each fragment's submission through getVerificationType, telling the listener which
     * value it received.
     */
    enum class VerificationField {
        MOBILE_NUMBER, EMAIL, NATIONAL_ID, FULL_NAME, NATIONAL_ID_IMG,
        ACCOUNT_NUMBER, BOOK_BANK_IMG, MEMBERSHIP_NUMBER, ADDRESS, TAX_ADDRESS
    }
}

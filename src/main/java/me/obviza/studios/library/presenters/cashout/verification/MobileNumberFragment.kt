/*
 * Verification step for a mobile number. newInstance saves the number in the arguments,
 * onViewReady prefills the input from it, and Next passes the field's current text with
 * MOBILE_NUMBER to the listener.
 */
package me.obviza.studios.library.presenters.cashout.verification

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import me.obviza.studios.library.R

internal class MobileNumberFragment : BasePaymentOptionFragment() {

    override fun getLayoutId() = R.layout.fragment_payment_option_verification_mobile_number

    val verificationType = VerificationPagerAdapter.VerificationField.MOBILE_NUMBER

    /**
     * Has no empty-string fallback, so this is a nullable String, and whatever getString returns
     * is passed to setText as it is.
     */
    private val mobileNumber by lazy {
        arguments?.getString("mobileNumberExtras")
    }

    companion object {
        fun newInstance(mobileNumber: String): MobileNumberFragment {
            val fragment = MobileNumberFragment()
            val data = Bundle().apply {
                putString("mobileNumberExtras", mobileNumber)
            }
            fragment.arguments = data
            return fragment
        }
    }

    override fun onViewReady() {
        super.onViewReady()

        requireView().findViewById<EditText>(R.id.etMobileNumber).setText(mobileNumber)
        requireView().findViewById<TextView>(R.id.tvNext).setOnClickListener {
            // Submits the text as edited, read at tap time; a null listener skips the call.
            listener?.onSubmit(
                requireView().findViewById<EditText>(R.id.etMobileNumber).text.toString(), verificationType
            )
        }
    }
}

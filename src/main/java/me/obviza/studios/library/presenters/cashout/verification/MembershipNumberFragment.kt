/*
 * Verification step for a membership number, built like the other single-field steps. The value
 * passed to newInstance is kept in the arguments under its own key, prefilled into the input, and
 * sent with MEMBERSHIP_NUMBER when Next is tapped.
 */
package me.obviza.studios.library.presenters.cashout.verification

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import me.obviza.studios.library.R

internal class MembershipNumberFragment : BasePaymentOptionFragment() {

    override fun getLayoutId() = R.layout.fragment_payment_option_verification_membership_info

    val verificationType = VerificationPagerAdapter.VerificationField.MEMBERSHIP_NUMBER

    /**
     * Falls back to an empty string when no argument was stored, so the field starts blank.
     */
    private val memberShipNumber by lazy {
        arguments?.getString("memberShipNumberExtras") ?: ""
    }

    companion object {
        fun newInstance(memberShipNumber: String): MembershipNumberFragment {
            val fragment = MembershipNumberFragment()
            val data = Bundle().apply {
                putString("memberShipNumberExtras", memberShipNumber)
            }
            fragment.arguments = data
            return fragment
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        requireView().findViewById<EditText>(R.id.etMembership).setText(memberShipNumber)
        requireView().findViewById<TextView>(R.id.tvNext).setOnClickListener {
            // Sends whatever the field holds at tap time, not the prefilled value; a null listener
            // skips the call.
            listener?.onSubmit(
                requireView().findViewById<EditText>(R.id.etMembership).text.toString(), verificationType
            )
        }
    }
}

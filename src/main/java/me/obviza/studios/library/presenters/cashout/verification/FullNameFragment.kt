/*
 * Shows one verification step where the user confirms or edits a full name. newInstance stores the
 * starting value in the fragment arguments, onViewReady copies it into the text field, and Next
 * hands the field's text, tagged FULL_NAME, to the listener.
 */
package me.obviza.studios.library.presenters.cashout.verification

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import me.obviza.studios.library.R

internal class FullNameFragment : BasePaymentOptionFragment() {

    override fun getLayoutId() = R.layout.fragment_payment_option_verification_full_name

    val verificationType = VerificationPagerAdapter.VerificationField.FULL_NAME

    /**
     * Read once, on first use; missing arguments or a missing key give an empty string.
     */
    private val fullName by lazy {
        arguments?.getString("fullNameExtras") ?: ""
    }

    companion object {
        fun newInstance(fullName: String): FullNameFragment {
            val fragment = FullNameFragment()
            val data = Bundle().apply {
                putString("fullNameExtras", fullName)
            }
            fragment.arguments = data
            return fragment
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        requireView().findViewById<EditText>(R.id.etFullName).setText(fullName)
        requireView().findViewById<TextView>(R.id.tvNext).setOnClickListener {
            // The text is read when Next is tapped, so any edits are what gets sent; with no
            // listener set, the tap does nothing.
            listener?.onSubmit(
                requireView().findViewById<EditText>(R.id.etFullName).text.toString(), verificationType
            )
        }
    }
}

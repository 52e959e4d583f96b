/*
 * Verification step for a national ID number, using the library's PyEditText widget. The value
 * given to newInstance is kept in the arguments and shown in that widget; on Next, the widget's
 * text goes to the listener tagged NATIONAL_ID.
 */
package me.obviza.studios.library.presenters.cashout.verification

import android.os.Bundle
import android.widget.TextView
import me.obviza.studios.library.R
import me.obviza.studios.library.widgets.PyEditText

internal class NationalIdFragment : BasePaymentOptionFragment() {

    override fun getLayoutId() = R.layout.fragment_payment_option_verification_national_id

    val verificationType = VerificationPagerAdapter.VerificationField.NATIONAL_ID

    /**
     * Nullable, with no empty-string fallback, and passed straight to setText.
     */
    private val nationalId by lazy {
        arguments?.getString("nationalIdExtras")
    }

    companion object {
        fun newInstance(nationalId: String): NationalIdFragment {
            val fragment = NationalIdFragment()
            val data = Bundle().apply {
                putString("nationalIdExtras", nationalId)
            }
            fragment.arguments = data
            return fragment
        }
    }

    override fun onViewReady() {
        super.onViewReady()

        requireView().findViewById<PyEditText>(R.id.etNationalId).setText(nationalId)
        requireView().findViewById<TextView>(R.id.tvNext).setOnClickListener {
            // Reads the widget's text at tap time, so user edits replace the prefilled ID; nothing
            // is sent without a listener.
            listener?.onSubmit(
                requireView().findViewById<PyEditText>(R.id.etNationalId).text.toString(), verificationType
            )
        }
    }
}

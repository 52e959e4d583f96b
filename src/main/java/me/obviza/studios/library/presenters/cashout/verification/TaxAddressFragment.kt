/*
 * Verification step for a tax address. newInstance saves the address in the arguments, onViewReady
 * fills etTaxAddress with it, and tapping Next reports the field's text with TAX_ADDRESS through
 * the listener.
 */
package me.obviza.studios.library.presenters.cashout.verification

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import me.obviza.studios.library.R

internal class TaxAddressFragment : BasePaymentOptionFragment() {

    override fun getLayoutId() = R.layout.fragment_payment_option_verification_tax_address

    val verificationType = VerificationPagerAdapter.VerificationField.TAX_ADDRESS

    /**
     * Read on first access; it is an empty string if the argument is missing.
     */
    private val taxAddress by lazy {
        arguments?.getString("taxAddressExtras") ?: ""
    }

    companion object {
        fun newInstance(taxAddress: String): TaxAddressFragment {
            val fragment = TaxAddressFragment()
            val data = Bundle().apply {
                putString("taxAddressExtras", taxAddress)
            }
            fragment.arguments = data
            return fragment
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        requireView().findViewById<EditText>(R.id.etTaxAddress).setText(taxAddress)
        requireView().findViewById<TextView>(R.id.tvNext).setOnClickListener {
            // The current field text is sent, so edits made after prefilling take effect.
            listener?.onSubmit(
                requireView().findViewById<EditText>(R.id.etTaxAddress).text.toString(), verificationType
            )
        }
    }
}

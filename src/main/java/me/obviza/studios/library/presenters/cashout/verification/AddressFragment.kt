/*
 * Shows an address field filled from the newInstance argument. When Next is tapped, it submits the
 * field's current text with the ADDRESS type to the attached listener. The text is not checked, so
 * an empty field is submitted as an empty string.
 */
package me.obviza.studios.library.presenters.cashout.verification

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import me.obviza.studios.library.R

class AddressFragment : BasePaymentOptionFragment() {

    companion object {
        fun newInstance(address: String): AddressFragment {
            val fragment = AddressFragment()
            val bundle = Bundle()
            // The key must match the one read back in address.
            bundle.putString("addressExtras", address)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val layoutResId = R.layout.fragment_payment_option_verification_address
    private val verificationType = VerificationPagerAdapter.VerificationField.ADDRESS

    override fun getLayoutId() = layoutResId

    fun getVerificationType() = verificationType

    /**
     * Read once, on first use in onViewReady, and a missing bundle or key falls back to an empty
     * string, leaving the field blank.
     */
    private val address: String by lazy {
        this.arguments?.getString("addressExtras") ?: ""
    }

    override fun onViewReady() {
        super.onViewReady()

        val etAddress = requireView().findViewById<EditText>(R.id.etAddress)
        etAddress.setText(address)

        val tvNext = requireView().findViewById<TextView>(R.id.tvNext)
        tvNext.setOnClickListener {
            val etAddress = requireView().findViewById<EditText>(R.id.etAddress)
            listener?.onSubmit(etAddress.text.toString(), getVerificationType())
        }
    }

}

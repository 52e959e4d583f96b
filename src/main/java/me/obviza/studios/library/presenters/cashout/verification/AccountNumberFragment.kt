/*
 * Shows an account-number field filled from the value passed to newInstance. When Next is tapped,
 * it hands the field's current text and the ACCOUNT_NUMBER type to the listener set up by
 * BasePaymentOptionFragment. Build the fragment with newInstance so the arguments bundle carries
 * the value.
 */
package me.obviza.studios.library.presenters.cashout.verification

import android.os.Bundle
import android.widget.EditText
import android.widget.TextView
import me.obviza.studios.library.R

class AccountNumberFragment : BasePaymentOptionFragment() {

    companion object {
        fun newInstance(accountNumber: String): AccountNumberFragment {
            val fragment = AccountNumberFragment()
            val bundle = Bundle()
            // The key must match the one read back in accountNumber, and because the value sits in
            // the fragment's arguments it survives re-creation.
            bundle.putString("accountNumberExtras", accountNumber)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val layoutResId = R.layout.fragment_payment_option_verification_account_number
    private val verificationType = VerificationPagerAdapter.VerificationField.ACCOUNT_NUMBER

    override fun getLayoutId() = layoutResId

    fun getVerificationType() = verificationType

    /**
     * Nullable, unlike the other steps' values, so a missing argument stays null rather than
     * becoming an empty string.
     */
    private val accountNumber: String? by lazy {
        this.arguments?.getString("accountNumberExtras")
    }

    override fun onViewReady() {
        super.onViewReady()

        val etAccountNumber = requireView().findViewById<EditText>(R.id.etAccountNumber)
        etAccountNumber.setText(accountNumber)

        val tvNext = requireView().findViewById<TextView>(R.id.tvNext)
        tvNext.setOnClickListener {
            // Looked up again at click time so that whatever the user typed since setup is what
            // gets submitted.
            val etAccountNumber = requireView().findViewById<EditText>(R.id.etAccountNumber)
            listener?.onSubmit(etAccountNumber.text.toString(), getVerificationType())
        }
    }

}

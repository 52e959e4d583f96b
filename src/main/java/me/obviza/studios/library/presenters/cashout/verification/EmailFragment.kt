/*
 * Shows an email field filled from the newInstance argument. When Next is tapped, it checks the
 * field's current text against the platform email pattern. Only a match is submitted to the
 * listener with the EMAIL type; otherwise a toast says the address is invalid and nothing is sent.
 */
package me.obviza.studios.library.presenters.cashout.verification

import android.os.Bundle
import android.util.Patterns
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import me.obviza.studios.library.R

class EmailFragment : BasePaymentOptionFragment() {

    companion object {
        fun newInstance(email: String): EmailFragment {
            val fragment = EmailFragment()
            val bundle = Bundle()
            bundle.putString("emailExtras", email)
            fragment.arguments = bundle
            return fragment
        }
    }

    private val layoutResId = R.layout.fragment_payment_option_verification_email
    private val verificationType = VerificationPagerAdapter.VerificationField.EMAIL

    override fun getLayoutId() = layoutResId

    fun getVerificationType() = verificationType

    /**
     * A missing argument becomes an empty string, shown as a blank field.
     */
    private val email: String by lazy {
        this.arguments?.getString("emailExtras") ?: ""
    }

    override fun onViewReady() {
        super.onViewReady()

        val etEmail = requireView().findViewById<EditText>(R.id.etEmail)
        etEmail.setText(email)

        val tvNext = requireView().findViewById<TextView>(R.id.tvNext)
        tvNext.setOnClickListener {
            val etEmail = requireView().findViewById<EditText>(R.id.etEmail)
            val email = etEmail.text.toString()
            if (isEmailValid(email)) {
                listener?.onSubmit(email, getVerificationType())
            } else {
                // Skipped when the fragment has no context, so a tap then shows nothing and
                // submits nothing.
                context?.let {
                    Toast.makeText(it, getString(R.string.EnterEmail_InvalidEmail_Alert), Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun isEmailValid(email: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches()
    }

}

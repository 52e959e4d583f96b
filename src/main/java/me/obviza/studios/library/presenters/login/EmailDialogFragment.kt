/*
 * Asks for a contact email after Facebook login. newInstance stores the Facebook access token in
 * the arguments, and onCreate reads it back. The confirm button validates the typed address, then
 * passes token and email to the host's EmailCallback and dismisses the dialog. An empty or
 * malformed address gets the same toast. The host must be a LoginActivity, and the input
 * background can be themed from the stored configuration's enter-email screen settings.
 */
package me.obviza.studios.library.presenters.login

import android.content.Context
import android.os.Bundle
import android.util.Patterns
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.AnalyticsTracker
import me.obviza.studios.library.commons.ConfigurationStore
import me.obviza.studios.library.presenters.BaseDialogFragment

class EmailDialogFragment : BaseDialogFragment() {

    private var listener: EmailCallback? = null

    private val layoutId: Int = R.layout.fragment_login_email

    private var accessToken: String = ""

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onCreate(savedInstanceState: Bundle?) {

        arguments?.let {
            // A missing argument leaves the token as an empty string rather than null.
            accessToken = it.getString("accessTokenExtra") ?: ""
        }

        super.onCreate(savedInstanceState)
    }

    override fun onViewReady() {
        super.onViewReady()

        AnalyticsTracker.trackEvent("Fill contact email address")

        requireView().findViewById<TextView>(R.id.tvConfirm).apply {
            setOnClickListener {
                // The text is read at click time, so it reflects the current input.
                val email = requireView().findViewById<TextView>(R.id.etEmail)?.text.toString()
                // Empty input and an address that fails the pattern both end in the same
                // invalid-email toast.
                if (email.isNotEmpty()) {
                    if (!isValidEmail(email)) {
                        this@EmailDialogFragment.context?.apply {
                            Toast.makeText(this, getString(R.string.EnterEmail_InvalidEmail_Alert), Toast.LENGTH_SHORT).show()
                        }
                    } else {
                        // dismissAllowingStateLoss lets the dialog close even after the activity's
                        // state has been saved.
                        listener?.onEmailSubmitted(accessToken, email)
                        dismissAllowingStateLoss()
                    }
                } else {
                    this@EmailDialogFragment.context?.apply {
                        Toast.makeText(this, getString(R.string.EnterEmail_InvalidEmail_Alert), Toast.LENGTH_SHORT).show()
                    }
                }
            }
        }

        // Each level of the configuration may be null, so the background is replaced only when
        // both screen and enterEmailScreen are present.
        val screen = ConfigurationStore.getConfiguration()?.screen
        screen?.let {
            val enterEmailScreen = screen.enterEmailScreen
            enterEmailScreen?.apply {
                requireView().findViewById<TextView>(R.id.etEmail)?.apply {
                    setBackgroundResource(textBoxBackground)
                }
            }
        }


        // Back press or an outside touch can close the dialog without submitting.
        isCancelable = true
    }

    private fun isValidEmail(target: String): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Any host other than LoginActivity makes the cast fail, and the catch rethrows it as
            // a ClassCastException naming the activity.
            listener = activity as LoginActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must implement EmailCallback")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // =============================================================
    // Fragment Instance Factory
    // =============================================================

    companion object EmailDialogFactory {
        fun newInstance(fbAccessToken: String): DialogFragment {
            return EmailDialogFragment().apply {
                arguments = Bundle().apply {
                    putString("accessTokenExtra", fbAccessToken)
                }
            }
        }
    }

    // =============================================================
    // Listener Callback
    // =============================================================

    interface EmailCallback {
        fun onEmailSubmitted(fbToken: String, email: String)
    }
}

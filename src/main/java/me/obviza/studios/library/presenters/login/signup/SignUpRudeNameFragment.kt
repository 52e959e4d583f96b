/*
 * Holds two optional callbacks that the caller sets and wires them to the OK and Cancel views once
 * the dialog's view is ready. OK dismisses the dialog before running its callback, while Cancel
 * only runs its own.
 */
package me.obviza.studios.library.presenters.login.signup

import android.widget.TextView
import me.obviza.studios.library.R
import me.obviza.studios.library.presenters.BaseDialogFragment

/**
 * Asks whether to register a name that contains a rude word; OK runs the positive action, Cancel
 * the negative one.
 */
class SignUpRudeNameFragment : BaseDialogFragment() {
    companion object {
        fun create(): SignUpRudeNameFragment = SignUpRudeNameFragment()
    }

    private val layoutId = R.layout.fragment_sign_up_rude_name

    override fun getLayoutId(): Int = layoutId

    /**
     * Both callbacks stay null until set. With none set, a tap does nothing beyond the dismiss on
     * OK.
     */
    private var onPositive: (() -> Unit)? = null
    private var onNegative: (() -> Unit)? = null

    fun setOnPositive(action: () -> Unit) {
        onPositive = action
    }

    fun setOnNegative(action: () -> Unit) {
        onNegative = action
    }

    override fun onViewReady() {
        super.onViewReady()

        requireView().findViewById<TextView>(R.id.tvOk).setOnClickListener {
            dismissAllowingStateLoss()
            onPositive?.invoke()
        }
        requireView().findViewById<TextView>(R.id.tvCancel).setOnClickListener {
            onNegative?.invoke()
        }
    }
}

/*
 * Base for the verification step fragments. On attach it takes the hosting activity as the submit
 * listener, which is how each subclass's Next button reports its value.
 */
package me.obviza.studios.library.presenters.cashout.verification

import android.content.Context
import me.obviza.studios.library.presenters.BaseFragment

abstract class BasePaymentOptionFragment : BaseFragment() {

    var listener: TextSubmitListener? = null
        private set

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Fails at attach time with a message naming the host if it is not a
        // PaymentOptionVerificationActivity.
        listener = try {
            activity as PaymentOptionVerificationActivity
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must be a PaymentOptionVerificationActivity")
        }
    }
}

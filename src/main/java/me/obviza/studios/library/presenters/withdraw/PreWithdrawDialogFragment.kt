/*
 * Dialog shown before a withdrawal. It displays the stored user's total rewards, and its withdraw
 * button opens the payment options and closes the dialog. It also fills the description with the
 * minimum amount and the currency symbol. When no user is stored, the total and the withdraw
 * button are left unbound, while the close button and the description are still set.
 */
package me.obviza.studios.library.presenters.withdraw

import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.commons.currencySymbol
import me.obviza.studios.library.commons.limitAmount
import me.obviza.studios.library.commons.number
import me.obviza.studios.library.commons.twoDecimalsWithCurrency
import me.obviza.studios.library.presenters.BaseDialogFragment
import me.obviza.studios.library.presenters.Navigator

class PreWithdrawDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(): DialogFragment = PreWithdrawDialogFragment()
    }

    private val layoutRes = R.layout.fragment_pre_withdraw

    override fun getLayoutId(): Int = layoutRes

    override fun onViewReady() {
        super.onViewReady()

        isCancelable = true

        UserStorage.getUser()?.also { user ->
            val format = user.totalRewards.twoDecimalsWithCurrency()
            requireView().findViewById<TextView>(R.id.tvTotalPrize).text = format
            requireView().findViewById<TextView>(R.id.tvWithdraw).setOnClickListener {
                Navigator.openPaymentOptions(context!!)
                dismissAllowingStateLoss()
            }
        }
        requireView().findViewById<ImageView>(R.id.ivClose)
            .setOnClickListener { dismissAllowingStateLoss() }

        // The format string receives the limit first and the currency symbol second, so its
        // placeholders must follow that order.
        val desc = String.format(getString(R.string.PreWithdrawal_Desc_Text),
            limitAmount.number(), currencySymbol)
        requireView().findViewById<TextView>(R.id.tvDesc).text = desc
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

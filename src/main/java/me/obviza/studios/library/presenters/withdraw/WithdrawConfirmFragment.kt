/*
 * Shows a cancelable dialog that asks the user to confirm a withdrawal, with the amount and the
 * account name highlighted inside one sentence. The companion create stores both values in the
 * fragment arguments, onCreate reads them back, and showWithdrawInfo renders them once the view
 * exists. Confirming is passed to the hosting WithdrawActivity through ConfirmListener, and this
 * dialog does not dismiss itself on confirm, while the close icon does.
 */
package me.obviza.studios.library.presenters.withdraw

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.MoneyFormatter.formatTwoDecimalsWithCurrency
import me.obviza.studios.library.presenters.BaseDialogFragment

class WithdrawConfirmFragment : BaseDialogFragment() {
    private var listener: ConfirmListener? = null
    private var amount: Double = 0.0
    private var accountName: String = ""

    override fun getLayoutId(): Int = R.layout.fragment_withdraw_confirm

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The cast succeeds only for a WithdrawActivity, so that class must implement
            // ConfirmListener; any other host fails with a ClassCastException that names the
            // activity.
            listener = activity as WithdrawActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must be a WithdrawActivity")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without arguments the fields keep 0.0 and an empty name. With arguments from create,
        // both keys are always present, and a missing name would throw at the !! below.
        arguments?.let {
            amount = it.getDouble("amountExtra")
            accountName = it.getString("accountNameExtra")!!
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        isCancelable = true

        showWithdrawInfo()

        requireView().findViewById<TextView>(R.id.tvWithdrawConfirm).setOnClickListener {
            listener?.onConfirm()
        }

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }

    private fun showWithdrawInfo() {
        // Five pieces are joined in order: title, amount, second text, account name and third
        // text. The amount gets a trailing space and the name a trailing newline so the pieces do
        // not run together.
        val title = SpannableString(getString(R.string.WithdrawalAmountConfirmation_WithdrawalInformation1_Text))
        val goldAmount = SpannableString(formatTwoDecimalsWithCurrency(amount) + " ")
        val converted = SpannableString(getString(R.string.WithdrawalAmountConfirmation_WithdrawalInformation2_Text))
        val account = SpannableString("$accountName\n")
        val exchange = SpannableString(getString(R.string.WithdrawalAmountConfirmation_WithdrawalInformation3_Text))

        // The colour covers the whole piece, including its trailing space, and stays on it when
        // the piece is appended to the builder below; context!! throws if the fragment is
        // detached.
        goldAmount.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.warning)),
            0,
            goldAmount.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        account.setSpan(
            ForegroundColorSpan(ContextCompat.getColor(context!!, R.color.warning)),
            0,
            account.length,
            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
        )

        val finalString = SpannableStringBuilder()
        finalString.append(title)
        finalString.append(goldAmount)
        finalString.append(converted)
        finalString.append(account)
        finalString.append(exchange)

        requireView().findViewById<TextView>(R.id.tvWithdrawDesc).text =
            finalString
    }

    interface ConfirmListener {
        fun onConfirm()
    }

    companion object {
        fun create(amount: Double, accountName: String): DialogFragment {
            return WithdrawConfirmFragment().apply {
                arguments = Bundle().apply {
                    putDouble("amountExtra", amount)
                    putString("accountNameExtra", accountName)
                }
            }
        }
    }
}

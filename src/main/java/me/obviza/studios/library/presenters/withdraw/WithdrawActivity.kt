/*
 * Withdrawal amount screen for one chosen payment method. bindViews fills in the logo, name,
 * balance and limit text, and wires the all-balance toggle, the amount field and the withdraw
 * button. Tapping the button clamps the amount and opens a confirm dialog; confirming passes the
 * amount and the payment's user id and email to the presenter, which reports back through the
 * screen contract. closeScreen shows a success dialog whose dismissal finishes the activity, and a
 * keyboard observer attached in onResume clamps the amount whenever the keyboard hides.
 */
package me.obviza.studios.library.presenters.withdraw

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import com.bumptech.glide.Glide
import com.nightonke.jellytogglebutton.JellyToggleButton
import com.nightonke.jellytogglebutton.State
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.commons.currencySymbol
import me.obviza.studios.library.commons.limitAmount
import me.obviza.studios.library.commons.twoDecimals
import me.obviza.studios.library.commons.twoDecimalsWithCurrency
import me.obviza.studios.library.entites.Payment
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.widgets.LoadingDialog
import me.obviza.studios.library.widgets.keyboard.KeyboardHeightObserver
import me.obviza.studios.library.widgets.keyboard.KeyboardHeightProvider

class WithdrawActivity : BaseActivity(), WithdrawConfirmFragment.ConfirmListener,
    WithdrawScreenContract.WithdrawScreen, WithdrawSuccessFragment.DismissListener,
    KeyboardHeightObserver {

    private val layoutRes = R.layout.activity_withdraw
    private val title = "Withdrawal screen"

    private val presenter: WithdrawPresenter = WithdrawPresenter(this)

    private val keyboardHeightProvider: KeyboardHeightProvider by lazy {
        KeyboardHeightProvider(this)
    }

    private val loadingProgress: LoadingDialog by lazy {
        LoadingDialog(this).also {
            it.setCancelable(false)
        }
    }

    /**
     * A required extra: the cast throws on first use in bindViews if the intent lacks it.
     */
    private val payment: Payment by lazy {
        intent!!.extras!!.getSerializable("paymentExtras") as Payment
    }

    private val userPaypalPaymentId: String by lazy {
        // A missing extra becomes an empty id in the success dialog.
        intent?.extras?.getString("userPaypalPaymentIdExtras") ?: ""
    }

    override fun getLayoutId() = layoutRes
    override fun getScreenName() = title

    override fun onContentReady() {
        super.onContentReady()

        bindViews()
    }

    private fun bindViews() {
        val hostLayout = findViewById<LinearLayout>(R.id.lnRoot)
        // Posted to the root view so the provider starts only after the view is attached to the
        // window.
        hostLayout.post {
            keyboardHeightProvider.start()
        }

        Glide.with(this).load(payment.logoUrl).into(findViewById<ImageView>(R.id.ivLogo))
        findViewById<TextView>(R.id.tvPaymentTo).text = payment.name
        UserStorage.getUser()?.run {
            var allBalanceMsg = getString(R.string.WithdrawalAmountInput_WithdralAllBalanceTitle_Text)
            allBalanceMsg = String.format(allBalanceMsg, totalRewards.twoDecimalsWithCurrency())
            findViewById<TextView>(R.id.tvTotalReward).text = allBalanceMsg

            val tvCurrency = findViewById<TextView>(R.id.tvCurrency)
            tvCurrency.text = currencySymbol

            val toggleButton = findViewById<JellyToggleButton>(R.id.tgWithdrawTotal)
            // Switching to RIGHT fills the field with the full balance. Switching back leaves the
            // field as it is, and the button is refreshed in both cases.
            toggleButton.setOnStateChangeListener { _, state, _ ->
                if (state == State.RIGHT) {
                    findViewById<EditText>(R.id.etWithdrawAmount).setText(totalRewards.twoDecimals())
                }
                refreshWithdrawButton()
            }

            findViewById<TextView>(R.id.tvWithdraw).setOnClickListener {
                // Clamping runs before the check, so with a balance of 120 a typed 500 becomes 120
                // and then passes if 120 is at least limitAmount.
                clampAmount()
                val number = readAmount()
                if (number >= limitAmount) {
                    showConfirmDialog()
                }
            }

            findViewById<EditText>(R.id.etWithdrawAmount).addTextChangedListener(object :
                TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    refreshWithdrawButton()
                }
            })
        }

        var desc = getString(R.string.WithdrawalAmountInput_WithdrawalDescription_Text)
        desc = String.format(desc, limitAmount.twoDecimals())
        findViewById<TextView>(R.id.tvDesc).text = desc
    }

    /**
     * The tag given to show must match the one onConfirm passes to findFragmentByTag.
     */
    private fun showConfirmDialog() {
        val number = readAmount()
        val paymentName = payment.name
        WithdrawConfirmFragment.create(number, paymentName).apply {
            show(supportFragmentManager, "")
        }
    }

    override fun onPause() {
        super.onPause()

        // Detached while paused so keyboard changes do not rewrite the field; onResume attaches it
        // again.
        if (!isFinishing) {
            keyboardHeightProvider.setKeyboardHeightObserver(null)
        }
    }

    override fun onResume() {
        super.onResume()

        if (!isFinishing) {
            // The button is disabled on every resume until a text change or a keyboard hide
            // refreshes it, even if the field already holds a valid amount.
            findViewById<TextView>(R.id.tvWithdraw).also {
                it.isEnabled = false
            }

            keyboardHeightProvider.setKeyboardHeightObserver(this)
        }
    }

    override fun onDestroy() {
        keyboardHeightProvider.close()
        super.onDestroy()
    }

    override fun onKeyboardHeightChanged(height: Int, orientation: Int) {
        // A height of 0 is taken as the keyboard closing.
        if (height == 0) {
            clampAmount()
            findViewById<EditText>(R.id.etWithdrawAmount).clearFocus()
            refreshWithdrawButton()
        }
    }

    /**
     * Fits the typed amount between limitAmount and the balance. With a balance of 300 and a limit
     * of 50, 500 becomes 300, 20 becomes 50, and 120 stays but turns the toggle off. Zero or
     * unparsable text empties the field, and with no stored user the text stays as typed. Because
     * the balance is checked first, a balance below the limit wins.
     */
    private fun clampAmount() {
        var amount = readAmount()
        if (amount > 0) {
            UserStorage.getUser()?.run {
                if (amount > totalRewards.toDouble()) {
                    amount = totalRewards.toDouble()
                } else if (amount < limitAmount) {
                    amount = limitAmount
                } else {
                    findViewById<JellyToggleButton>(R.id.tgWithdrawTotal).setCheckedImmediately(false, false)
                }
                findViewById<EditText>(R.id.etWithdrawAmount).setText(amount.twoDecimals())
            }
        } else {
            findViewById<EditText>(R.id.etWithdrawAmount).setText("")
        }
    }

    override fun showLoading() {
        loadingProgress.show()
    }

    override fun hideLoading() {
        if (loadingProgress.isShowing) {
            loadingProgress.dismiss()
        }
    }

    /**
     * Grouping commas are stripped before parsing, so "1,250.50" reads as 1250.5; empty or
     * unparsable text reads as 0.0.
     */
    private fun readAmount(): Double {
        return findViewById<EditText>(R.id.etWithdrawAmount).text?.toString()
            ?.replace(",", "")?.toDoubleOrNull() ?: 0.0
    }

    private fun refreshWithdrawButton() {
        val number = readAmount()
        val isEnable = number >= limitAmount

        findViewById<TextView>(R.id.tvWithdraw).also {
            it.isEnabled = isEnable
        }
    }

    /**
     * The confirm dialog is dismissed before submitting. When the typed amount equals the balance,
     * the balance value itself is sent.
     */
    override fun onConfirm() {
        val fragment = supportFragmentManager.findFragmentByTag("")
            as WithdrawConfirmFragment?
        fragment?.dismissAllowingStateLoss()

        val number = readAmount()
        val balance: Number = UserStorage.getUser()?.totalRewards ?: 0.0
        val amount = if (number == balance.toDouble()) {
            balance.toDouble()
        } else {
            number
        }

        // The !! throws if the payment carries no userPayment; a null email is sent as an empty
        // string.
        val userPayment = payment.userPayment!!
        presenter.submitWithdraw(amount, userPayment.id, userPayment.email ?: "")
    }

    /**
     * Runs the whole binding again so the balance texts show the updated user.
     */
    override fun onUserUpdated() {
        bindViews()
    }

    override fun showError(stringRes: Int) {
        Toast.makeText(this, stringRes, Toast.LENGTH_LONG).show()
    }

    override fun showMessage(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Does not finish directly: it shows the success dialog, and finish happens in onDismissed.
     */
    override fun closeScreen() {
        val dialog = WithdrawSuccessFragment.create()
        dialog.userPaypalPaymentId = userPaypalPaymentId
        dialog.show(
            supportFragmentManager,
            "WithdrawSuccessDialogFragment"
        )
    }

    override fun onDismissed() {
        finish()
    }
}

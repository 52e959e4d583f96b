/*
 * Lets a signed-in user redeem a promo code typed into etPromoCode and shows what the server
 * granted. The text watcher enables the send button only while the field is non-empty. A tap
 * either stops at a referral dialog, when the entry contains the user's own referral code, or
 * calls applyPromoCode. That method logs the code, shows the non-cancelable loading dialog and
 * enqueues the request, and both callbacks hide the dialog before reacting. onResume recomputes
 * the friend-code row each time the screen returns, so the row follows the stored user's current
 * state.
 */
package me.obviza.studios.library.presenters.getlife

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.Toast
import com.afollestad.materialdialogs.MaterialDialog
import kotlinx.android.synthetic.main.activity_extra_life.*
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.AnalyticsTracker
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.socket.ApiServices
import me.obviza.studios.library.socket.ErrorParser
import me.obviza.studios.library.entites.Benefit
import me.obviza.studios.library.entites.CorePromoCodeModel
import me.obviza.studios.library.entites.PromoCode
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.presenters.Navigator
import me.obviza.studios.library.widgets.LoadingDialog
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class ExtraLifeActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_extra_life
    override fun getScreenName() = "Extra life info screen"

    private lateinit var loadingProgress: LoadingDialog

    private val apiHelper by lazy { ApiServices }

    override fun onContentReady() {
        super.onContentReady()
        loadingProgress = LoadingDialog(this)
        // Non-cancelable, so the dialog stays up until a network callback calls hideLoading.
        loadingProgress.setCancelable(false)

        tvInviteFriends.setOnClickListener {
            Navigator.openInviteFriends(this)
            // Finishing here removes this screen, so leaving the invite screen does not return to
            // it.
            finish()
        }

        tvSend.setOnClickListener {
            // Without a stored user the tap does nothing, not even an error toast.
            val user = UserStorage.getUser() ?: return@setOnClickListener

            val promoCode = etPromoCode.text.toString()
            if (promoCode.isNotEmpty()) {
                // This is a substring check: with referral code "AB12", entering "xAB12" opens the
                // referral dialog and sends no request. The isNotEmpty guard matters because
                // contains("") is true for any string and would otherwise block every code.
                if (user.referralCode.isNotEmpty() && promoCode.contains(user.referralCode)) {
                    showReferralDialog()
                } else {
                    applyPromoCode(promoCode)
                }
            }
        }

        etPromoCode.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {}

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Runs on every edit, including the programmatic clear after a successful redeem.
                updateSendButton()
            }
        })
    }

    private fun updateSendButton() {
        val promoCode = etPromoCode.text.toString()
        tvSend.isEnabled = promoCode.isNotEmpty()
    }

    override fun onResume() {
        super.onResume()

        // Checked on every resume rather than once at creation, so after returning from the
        // referral screen the row hides if the stored user now has a referrer or is no longer new.
        val user = UserStorage.getUser()
        if (user != null
                && !user.hasReferrer
                && user.isNewbie) {
            lnFillFriendCode.visibility = View.VISIBLE
            tvFillFriendCode.setOnClickListener {
                Navigator.openReferral(this, false)
            }
        } else {
            lnFillFriendCode.visibility = View.GONE
        }
    }

    private fun applyPromoCode(promoCode: String) {
        // The user is read again here; if none is stored, the run branch shows a technical-error
        // toast and no analytics event or request is made.
        UserStorage.getUser()?.let {
            logPromoCodeFilled(promoCode)
            showLoading()
            // The call is asynchronous, so the callbacks may reach an activity the user has
            // already left; hideLoading and showRewardDialog both guard against that.
            apiHelper.getUserService(false).applyPromoCode(promoCode)
                    .enqueue(object : Callback<CorePromoCodeModel> {
                        override fun onFailure(call: Call<CorePromoCodeModel>, t: Throwable) {
                            hideLoading()
                            Toast.makeText(this@ExtraLifeActivity,
                                    getString(R.string.Common_TechnicalError_Alert), Toast.LENGTH_SHORT).show()
                        }

                        override fun onResponse(call: Call<CorePromoCodeModel>, response: Response<CorePromoCodeModel>?) {
                            hideLoading()
                            // A body with non-null data counts as success; anything else goes to
                            // the error branch. A null response yields no error code and therefore
                            // the technical-error message.
                            val promoCodeData = response?.body()?.data
                            if (promoCodeData != null) {
                                // Clearing the field fires the text watcher, which disables the
                                // send button again.
                                etPromoCode.setText("")
                                val promoCode = PromoCode.fromPromoCodeData(promoCodeData)
                                // Only extra-life benefits get a dialog showing the amount; any
                                // other benefit type gets a generic success toast.
                                when (promoCode.benefit.type) {
                                    Benefit.TYPE.EXTRA_LIFE -> showRewardDialog(promoCode.benefit.amount)

                                    else -> {
                                        Toast.makeText(this@ExtraLifeActivity,
                                                getString(R.string.ExtraLife_PromoSuccessElse_Alert), Toast.LENGTH_SHORT).show()
                                    }
                                }
                            } else {
                                val error = response?.errorBody()?.let { ErrorParser.parseError(it) }
                                val errorCode = error?.code
                                // Each known server error code maps to its own alert string. A
                                // missing or unparsable error body, or any other code, falls back
                                // to the technical-error message.
                                val messageId = when (errorCode) {
                                    5119 -> R.string.ExtraLife_PromoNotFound_Alert
                                    5120 -> R.string.ExtraLife_PromoInvalid_Alert
                                    5121 -> R.string.ExtraLife_PromoOutOfQuota_Alert
                                    5122 -> R.string.ExtraLife_PromoAlreadyApplied_Alert
                                    else -> R.string.Common_TechnicalError_Alert
                                }
                                Toast.makeText(this@ExtraLifeActivity, getString(messageId), Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
        } ?: run {
            Toast.makeText(this, getString(R.string.Common_TechnicalError_Alert), Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * The code is logged when a request is attempted, before its outcome is known.
     */
    private fun logPromoCodeFilled(promoCode: String) {
        val logParams = mutableMapOf<String, String>()
        logParams["promo_code"] = promoCode
        AnalyticsTracker.trackEvent("Fill promo code", logParams)
    }

    private fun showRewardDialog(extraLife: Int) {
        // The response can arrive after the user left the screen; a dialog on a finished
        // activity would fail, so it is skipped.
        if (isFinishing || isDestroyed) return
        // The granted amount fills the format argument of the resource string.
        val content = String.format(getString(R.string.ExtraLife_PromoGotExtraLife_Alert), extraLife)
        MaterialDialog.Builder(this)
                .title(R.string.ExtraLife_PromoTitle_Alert)
                .content(content)
                .positiveText(R.string.Common_OK_Alert)
                .show()
    }

    private fun showReferralDialog() {
        // This dialog replaces the request when the entry contains the user's own code, and it
        // offers only an OK button.
        MaterialDialog.Builder(this)
                .content(R.string.ExtraLife_PromoReferral_Alert)
                .positiveText(R.string.Common_OK_Alert)
                .show()
    }

    private fun showLoading() {
        loadingProgress.show()
    }

    private fun hideLoading() {
        // Dismissal is skipped once the activity is destroyed, since a late callback can arrive
        // after that. It is also skipped when the dialog is not showing.
        if (!isDestroyed &&
                loadingProgress.isShowing) {
            loadingProgress.dismiss()
        }
    }

}

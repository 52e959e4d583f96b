/*
 * Reads the warning flag from the launching intent, then on submit posts the typed code to the
 * referral service. A reply with data triggers a profile fetch, whose result replaces the stored
 * user before the screen finishes. A reply without data, or a network failure, shows a toast and
 * leaves the screen open for another try. The back arrow finishes without sending anything.
 */
package me.obviza.studios.library.presenters.referral

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.entites.BodyInputReferralRequest
import me.obviza.studios.library.entites.CoreReferralModel
import me.obviza.studios.library.entites.CoreUserModel
import me.obviza.studios.library.entites.User
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.socket.ApiServices
import me.obviza.studios.library.socket.ErrorParser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Friend-code screen: sends a friend's referral code, then refreshes the stored user (so it has a
 * referrer) and closes. The "showWarningText" extra shows the one-time warning line.
 */
class ReferralActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_referral
    override fun getScreenName(): String = "Referral screen"

    private var showWarningText = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // The flag is set before super.onCreate runs, so any content setup the base class does
        // there already sees it. A missing extra means false.
        showWarningText = intent.getBooleanExtra("showWarningText", false)
        super.onCreate(savedInstanceState)
    }

    override fun onContentReady() {
        super.onContentReady()
        if (showWarningText) {
            findViewById<TextView>(R.id.tvWarning).visibility = View.VISIBLE
        }
        findViewById<ImageView>(R.id.ivBack).setOnClickListener {
            finish()
        }
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            // The code is sent exactly as typed, empty or not; nothing checks it here before the
            // call.
            submitReferral(findViewById<EditText>(R.id.etReferralCode).text.toString())
        }
    }

    private fun submitReferral(code: String) {
        ApiServices.getUserService().submitReferral(BodyInputReferralRequest(code))
                .enqueue(object : Callback<CoreReferralModel> {
                    override fun onResponse(call: Call<CoreReferralModel>, response: Response<CoreReferralModel>) {
                        // Success is judged only by the body carrying data. Otherwise the error
                        // body is parsed for a message. A missing body or an unreadable error
                        // yields an empty string, which showError turns into the generic
                        // technical-error text.
                        if (response.body()?.data != null) {
                            refreshUser()
                        } else {
                            val error = response.errorBody()?.let { ErrorParser.parseError(it) }
                            showError(error?.message ?: "")
                        }
                    }

                    override fun onFailure(call: Call<CoreReferralModel>, t: Throwable) {
                        showError(t.localizedMessage ?: "")
                    }
                })
    }

    /**
     * The screen closes once the profile call ends, whether or not it brought a user.
     */
    private fun refreshUser() {
        ApiServices.getUserService().getProfile()
                .enqueue(object : Callback<CoreUserModel> {
                    override fun onResponse(call: Call<CoreUserModel>, response: Response<CoreUserModel>) {
                        // Only a body with data replaces the stored user; otherwise the previous
                        // user is kept.
                        response.body()?.data?.let { UserStorage.setUser(User.fromUserData(it)) }
                        finish()
                    }

                    override fun onFailure(call: Call<CoreUserModel>, t: Throwable) {
                        finish()
                    }
                })
    }

    private fun showError(message: String) {
        // The callbacks can arrive after the activity is destroyed; the toast is then skipped.
        if (isDestroyed) return
        // An empty message, for example from a failure with no localized message, is replaced by
        // the generic technical-error string.
        val msg = if (message.isEmpty()) getString(R.string.Common_TechnicalError_Alert) else message
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
    }
}

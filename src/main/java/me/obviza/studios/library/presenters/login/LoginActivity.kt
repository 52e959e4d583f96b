/*
 * Runs the login screen. The Facebook button registers the presenter with the CallbackManager and
 * starts the SDK login, and onActivityResult feeds the SDK's result back through that manager. The
 * LoginPresenter drives the screen through the LoginContract.View methods here: loading, errors,
 * navigation and the email dialog for sign-up, whose callback returns to the presenter. The terms
 * line is one spannable text with two tappable links that open web views under the configured base
 * URL. onResume asks the presenter to navigate after login each time the screen returns.
 */
package me.obviza.studios.library.presenters.login

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import android.widget.Toast
import com.facebook.CallbackManager
import java.util.Arrays
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.ConfigurationStore
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.presenters.Navigator
import me.obviza.studios.library.presenters.standby.InfoDialog
import me.obviza.studios.library.widgets.LoadingDialog

class LoginActivity : BaseActivity(), LoginContract.View, EmailDialogFragment.EmailCallback {

    private lateinit var loadingDialog: LoadingDialog
    private val layoutId: Int = R.layout.activity_login
    private val placeholder: String = ""
    /**
     * The presenter is built with this activity at construction, before onCreate runs.
     */
    private val presenter: LoginPresenter = LoginPresenter(this)
    /**
     * The same instance goes to the presenter and to onActivityResult, so the SDK's login result
     * reaches the registered callback.
     */
    private val callbackManager: CallbackManager = CallbackManager.Factory.create()

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun getScreenName(): String {
        return placeholder
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The dialog cannot be cancelled by the user while a request runs; only hideLoading closes
        // it.
        loadingDialog = LoadingDialog(this)
        loadingDialog.setCancelable(false)
    }

    override fun onContentReady() {
        super.onContentReady()
        findViewById<FrameLayout>(R.id.lnLoginFacebook).apply {
            setOnClickListener {
                presenter.loginWithFacebook(callbackManager)
                // Only public_profile and email read permissions are requested. The presenter
                // registers with the manager before the login starts.
                com.facebook.login.LoginManager.getInstance().logInWithReadPermissions(this@LoginActivity, Arrays.asList("public_profile", "email"))
            }
        }

        setupTermsText()
    }

    private fun setupTermsText() {
        val tvTerm = findViewById<TextView>(R.id.tvTerm)
        val color = tvTerm.currentTextColor

        val agreeText = getString(R.string.Login_Agree_Text)
        val privacyStrText = getString(R.string.Login_Privacy_Text)
        val andText = getString(R.string.Login_And_Text)
        val termsText = getString(R.string.Login_Terms_Text)

        val termsSpanTxt = SpannableStringBuilder(agreeText)
        termsSpanTxt.append(privacyStrText)
        // The span covers only the privacy text just appended. With a 10-character agreeText and a
        // 7-character privacyStrText, it spans 10 to 17. Exclusive-exclusive keeps later appends
        // out of it.
        termsSpanTxt.setSpan(object : ClickableSpan() {
            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = true
            }

            override fun onClick(widget: View) {
                openPrivacyPage()
            }
        }, termsSpanTxt.length - privacyStrText.length, termsSpanTxt.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        // This text is appended after the first span is set, so the "and" text stays plain.
        termsSpanTxt.append(andText)
        termsSpanTxt.append(termsText)
        // The terms span uses the same arithmetic. With an "and" text of 5 and terms of 6, the
        // builder is 28 long and the span covers 22 to 28.
        termsSpanTxt.setSpan(object : ClickableSpan() {

            override fun updateDrawState(ds: TextPaint) {
                ds.color = color
                ds.isUnderlineText = true
            }

            override fun onClick(widget: View) {
                openTermsPage()
            }
        }, termsSpanTxt.length - termsText.length, termsSpanTxt.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        findViewById<TextView>(R.id.tvTerm).apply {
            // LinkMovementMethod lets taps reach the ClickableSpans, and the transparent highlight
            // hides the tap highlight.
            movementMethod = LinkMovementMethod.getInstance()
            setText(termsSpanTxt, TextView.BufferType.SPANNABLE)
            setHighlightColor(Color.TRANSPARENT)
        }
    }

    private fun openTermsPage() {
        // The !! throws if no configuration is stored. The resource path is concatenated directly
        // onto baseUrl.
        val config = ConfigurationStore.getConfiguration()!!
        val settingPathUrl = config.buildConfiguration.baseUrl + getString(R.string.SettingPath_Terms_Text)
        Navigator.openWebView(this, getString(R.string.Setting_Terms_Text), settingPathUrl)
    }

    private fun openPrivacyPage() {
        val config = ConfigurationStore.getConfiguration()!!
        val settingPathUrl = config.buildConfiguration.baseUrl + getString(R.string.SettingPath_Privacy_Text)
        Navigator.openWebView(this, getString(R.string.Setting_Privacy_Text), settingPathUrl)
    }

    override fun finishScreen() {
        finish()
    }

    override fun openReferral() {
        Navigator.openReferral(this, true)
    }

    override fun openStandby() {
        Navigator.openStandby(this)
    }

    override fun showError(code: Int, message: String) {
        hideLoading()

        // An empty message falls back to the generic technical-error text, and any failure to show
        // the toast is swallowed.
        val msg = if (message.isEmpty()) getString(R.string.Common_TechnicalError_Alert) else message
        try {
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
        } catch (e: Exception) {
        }
    }

    override fun showSignUpWithToken(fbAccessToken: String) {
        // The dialog is skipped once the activity is destroyed; otherwise loading is hidden before
        // the dialog shows.
        if (!isDestroyed) {
            hideLoading();
            EmailDialogFragment.EmailDialogFactory.newInstance(fbAccessToken).show(supportFragmentManager, "LoginEmailDialogFragment")
        }
    }

    override fun showLoading() {
        loadingDialog.show()
    }

    override fun hideLoading() {
        // The dialog is dismissed only on a live activity while it is showing, so repeated or late
        // calls do nothing.
        if (!isDestroyed) {
            if (loadingDialog.isShowing) {
                loadingDialog.dismiss()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards the result to the Facebook CallbackManager before the default handling.
        callbackManager.onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, including the first one after onCreate and each return from
        // another screen.
        presenter.navigateAfterLogin()
    }

    override fun onEmailSubmitted(fbToken: String, email: String) {
        // Hands the token the dialog was created with back to the presenter, together with the
        // email.
        presenter.signUpWithFacebook(fbToken, email)
    }

    override fun showInactiveAlert() {
        if (!isDestroyed) {
            // The dialog is posted to the UI thread, so this method can be called from a
            // background thread.
            runOnUiThread {
                val dialog = InfoDialog.create()
                dialog.show(supportFragmentManager, "InactiveDialogFragment")
            }
        }
    }
}

/*
 * Collects a username, an email and a sex choice, and passes them to SignUpPresenter together with
 * the mobile number and verify code from the launch intent. The sex selection lives in the enabled
 * state of three layouts, not in a field, and getSelectedSex reads it back through their tags.
 * Submitting validates the fields, asks for confirmation when the name hits the rude-word list,
 * and then starts sign-up. The presenter answers through the SignUpContract.View methods.
 */
package me.obviza.studios.library.presenters.login.signup

import android.os.Bundle
import android.util.Patterns
import android.view.View
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.ConfigurationStore
import me.obviza.studios.library.entites.configuration.screen.RegistrationScreen
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.widgets.LoadingDialog
import me.obviza.studios.library.widgets.PyEditText

class SignUpActivity : BaseActivity(), SignUpContract.View {

    private lateinit var presenter: SignUpPresenter
    private lateinit var loadingProgress: LoadingDialog
    override fun getLayoutId() = R.layout.activity_sign_up
    override fun getScreenName() = "Registration form screen"
    /**
     * Filled from the intent extras in onCreate and forwarded unchanged to signUp. They stay empty
     * when there is no intent.
     */
    private var mobileNumber: String = ""
    private var verifyCode: String = ""

    /**
     * Parallel lists filled in setupSexOptions: index 0 is male, 1 is female, 2 is other.
     */
    private val sexLayouts = arrayListOf<LinearLayout>()
    private val sexIcons = arrayListOf<ImageView>()
    private val sexLabels = arrayListOf<TextView>()

    override fun onCreate(savedInstanceState: Bundle?) {
        // Created before super.onCreate, so it already exists during whatever the base class runs
        // there.
        presenter = SignUpPresenter(this, this)
        super.onCreate(savedInstanceState)
        val intent = intent
        if (intent != null) {
            mobileNumber = intent.getStringExtra(MOBILE_NUMBER_EXTRA)
            verifyCode = intent.getStringExtra(VERIFY_CODE_EXTRA)
        }
    }

    override fun onContentReady() {
        super.onContentReady()
        loadingProgress = LoadingDialog(this)
        loadingProgress.setCancelable(false)
        findViewById<TextView>(R.id.tvSubmit).setOnClickListener { submitForm() }
        setupSexOptions()

        val configuration = ConfigurationStore.getConfiguration()
        val registrationScreen: RegistrationScreen? = configuration?.screen?.registrationScreen
        // With no configuration or no registration screen, both sex-other views stay visible.
        registrationScreen?.run {
            if (!showSexOther) {
                findViewById<FrameLayout>(R.id.fLSexOther).visibility = View.GONE
            }
            if (!showIconSexOther) {
                findViewById<ImageView>(R.id.ivSexOther).visibility = View.GONE
            }
        }
    }

    private fun setupSexOptions() {
        sexLayouts.clear()
        sexLayouts.add(findViewById<LinearLayout>(R.id.lnSexMale))
        sexLayouts.add(findViewById<LinearLayout>(R.id.lnSexFemale))
        sexLayouts.add(findViewById<LinearLayout>(R.id.lnSexOther))

        sexIcons.clear()
        sexIcons.add(findViewById<ImageView>(R.id.ivSexMale))
        sexIcons.add(findViewById<ImageView>(R.id.ivSexFemale))
        sexIcons.add(findViewById<ImageView>(R.id.ivSexOther))

        sexLabels.clear()
        sexLabels.add(findViewById<TextView>(R.id.tvSexMale))
        sexLabels.add(findViewById<TextView>(R.id.tvSexFemale))
        sexLabels.add(findViewById<TextView>(R.id.tvSexOther))

        sexLayouts.forEachIndexed { index, linearLayout ->
            val ivSex = sexIcons[index]
            val tvSex = sexLabels[index]
            // A disabled option is the selected one. The tapped option is disabled and every
            // option with a different tag is re-enabled, so tapping female disables index 1 and
            // enables 0 and 2.
            linearLayout.setOnClickListener {
                linearLayout.isEnabled = false
                ivSex.isEnabled = false
                tvSex.isEnabled = false

                sexLayouts.forEachIndexed { otherIndex, _ ->
                    if (linearLayout.tag != sexLayouts[otherIndex].tag) {
                        sexLayouts[otherIndex].isEnabled = true
                        sexIcons[otherIndex].isEnabled = true
                        sexLabels[otherIndex].isEnabled = true
                    }
                }
            }
        }
    }

    private fun submitForm() {
        val username = findViewById<EditText>(R.id.etUserName).text.toString()
        val email = findViewById<PyEditText>(R.id.etEmail).text.toString()
        val sex = getSelectedSex()

        // Empty fields, a bad email pattern or no sex choice all give the same toast and track a
        // failed submit.
        if (username.isEmpty() || email.isEmpty() || !isValidEmail(email) || sex.isEmpty()) {
            Toast.makeText(this, getString(R.string.Common_RequiredInformation_Alert), Toast.LENGTH_SHORT).show()
            presenter.trackSubmitResult(false)
        } else if (containsRudeWord(username)) {
            val dialog = SignUpRudeNameFragment.create()
            with(dialog) {
                setOnPositive {
                    registerUser(username, sex, email, mobileNumber, verifyCode)
                }
                setOnNegative {
                    dialog.dismissAllowingStateLoss()
                }
            }
            dialog.show(supportFragmentManager, "SignUpDialogFragment")
        } else {
            registerUser(username, sex, email, mobileNumber, verifyCode)
        }
    }

    private fun registerUser(username: String, sex: String, email: String, mobileNumber: String, verifyCode: String) {
        presenter.signUp(username, sex, email, mobileNumber, verifyCode)
        // Success is tracked as soon as the request starts, before the server answers.
        presenter.trackSubmitResult(true)
    }

    private fun getSelectedSex(): String {
        // The first disabled layout's tag is the value sent. An empty string means nothing is
        // chosen, and submitForm rejects it.
        return sexLayouts.find {
            !it.isEnabled
        }?.let { it.tag as String } ?: ""
    }

    /**
     * The loading dialog is shown here and dismissed in hideLoading.
     */
    override fun showLoading() {
        loadingProgress.show()
    }

    override fun hideLoading() {
        // Callbacks may arrive after the activity is gone, so the dialog is left alone once the
        // activity is destroyed.
        if (!isDestroyed) {
            if (loadingProgress.isShowing) loadingProgress.dismiss()
        }
    }

    override fun showError(code: Int, message: String) {
        // Code 5117 always shows the duplicated-email text. Other codes show the message, and when
        // there is none, as with the contract defaults of 0 and "", they show the technical-error
        // text.
        val alert = when {
            5117 == code -> getString(R.string.Registration_EmailDuplicated_Alert)
            message.isNotEmpty() -> message
            else -> getString(R.string.Common_TechnicalError_Alert)
        }
        Toast.makeText(this, alert, Toast.LENGTH_SHORT).show()
    }

    override fun closeScreen() {
        finish()
    }

    private fun isValidEmail(target: CharSequence): Boolean {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches()
    }

    private fun containsRudeWord(username: String): Boolean {
        try {
            val rudeWords = resources.getStringArray(R.array.rude_list).asList()
            // Spaces and dots are removed and each entry is matched as a case-sensitive substring,
            // so "a b.c" is checked as "abc".
            val name = username.replace(" ", "").replace(".", "")
            return rudeWords.any {
                name.contains(it)
            }
        } catch (e: Exception) {
            // A failed lookup reports the name as rude
        }
        return true
    }

    companion object {
        const val MOBILE_NUMBER_EXTRA = "mobileNumberExtra"
        const val VERIFY_CODE_EXTRA = "verifyCodeExtra"
    }
}

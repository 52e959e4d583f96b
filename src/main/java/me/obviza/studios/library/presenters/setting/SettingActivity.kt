/*
 * Settings screen showing the stored user's avatar, level frame, badge, extra lives and reward
 * total, with menu rows that open other screens, web pages, the withdraw dialog and the sign-out
 * dialog. onContentReady sets up the version text and the profile click once. onResume calls
 * bindUser and then setupMenu, so the user data and every row listener are refreshed each time the
 * screen returns to the front. The two flags are the only state that moves between bindUser and
 * setupMenu.
 */
package me.obviza.studios.library.presenters.setting

import android.view.View

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions

import kotlinx.android.synthetic.main.activity_setting.*

import me.obviza.studios.library.R
import me.obviza.studios.library.commons.ConfigurationStore
import me.obviza.studios.library.commons.LevelResourceResolver
import me.obviza.studios.library.commons.MoneyFormatter
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.entites.LEVEL
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.presenters.Navigator
import me.obviza.studios.library.presenters.withdraw.PreWithdrawDialogFragment

class SettingActivity : BaseActivity() {

    /**
     * Both flags start true, so the setupMenu call in onContentReady hides the referral row until
     * bindUser has read the stored user.
     */
    private var hasReferrer = true
    private var isNewbie = true

    override fun getLayoutId() = R.layout.activity_setting
    override fun getScreenName() = "Settings screen"

    override fun onContentReady() {
        super.onContentReady()
        setupMenu()
        showAppVersion()
        // The avatar and name views are passed along with the activity when opening the profile
        // editor.
        flUser.setOnClickListener {
            Navigator.openEditProfile(this, ivUser, tvName)
        }
    }

    private fun bindUser() {
        // With no stored user, nothing is rebound and both flags keep their earlier values.
        val currentUser = UserStorage.getUser() ?: return
        // Glide shows the placeholder while loading and the empty-profile drawable if loading
        // fails, and crops the picture to a circle.
        Glide.with(this)
            .load(currentUser.profileUrl)
            .apply(RequestOptions()
                .placeholder(R.drawable.ic_place_holder)
                .error(R.drawable.user_profile_empty)
                .circleCrop())
            .into(ivUser)
        val resourceProvider = LevelResourceResolver()
        ivFrame.setImageResource(resourceProvider.getFrameResource(currentUser.level, LevelResourceResolver.Size.M))

        // totalRewards is formatted to two decimal places by MoneyFormatter before display.
        val currentTotalReward = MoneyFormatter.formatTwoDecimals(currentUser.totalRewards)
        val extraLife = "${currentUser.extraLife}"
        tvName.text = currentUser.name
        tvExtraLife.text = extraLife
        tvCoin.text = currentTotalReward
        // These flags are read by setupMenu, which onResume runs again after this, so
        // the referral row follows the stored user.
        hasReferrer = currentUser.hasReferrer
        isNewbie = currentUser.isNewbie
        val configuration = ConfigurationStore.getConfiguration()
        // A missing configuration, missing common section or missing flag all count as disabled
        // and hide the badge area.
        val enableLevel = configuration?.commonConfiguration?.enableLevelSystem ?: false
        if (!enableLevel) {
            lnBadge.visibility = View.GONE
            return
        }
        // FRESHMAN users get no badge; every other level shows a small badge image and its label
        // text.
        if (currentUser.level == LEVEL.FRESHMAN) {
            lnBadge.visibility = View.GONE
        } else {
            lnBadge.visibility = View.VISIBLE
            ivBadge.setImageResource(resourceProvider.getBadgeResource(currentUser.level, LevelResourceResolver.Size.S))
            tvBadge.text = getString(resourceProvider.getBadgeTextResource(currentUser.level))
        }
    }

    override fun onResume() {
        super.onResume()
        bindUser()
        setupMenu()
    }

    private fun setupMenu() {
        // The referral row appears only when the user has no referrer and is still a newbie; for
        // example, hasReferrer false with isNewbie true shows it, and any other combination hides
        // it.
        if (hasReferrer || !isNewbie) {
            srReferral.visibility = View.GONE
        } else {
            srReferral.visibility = View.VISIBLE
            srReferral.setOnClickListener {
                Navigator.openReferral(this, false)
            }
        }

        srHowTo.setOnClickListener {
            openPage(getString(R.string.Setting_HowToPlay_Text), getString(R.string.SettingPath_HowToPlay_Text))
            trackEvent("Load a screen", "screen_name", "How-to-play screen")
        }

        srInviteFriends.setOnClickListener {
            Navigator.openInviteFriends(this)
        }

        srPrivacy.setOnClickListener {
            openPage(getString(R.string.Setting_Privacy_Text), getString(R.string.SettingPath_Privacy_Text))
            trackEvent("Load a screen", "screen_name", "Privacy screen")
        }

        srTerms.setOnClickListener {
            openPage(getString(R.string.Setting_Terms_Text), getString(R.string.SettingPath_Terms_Text))
            trackEvent("Load a screen", "screen_name", "Terms screen")
        }

        srSignOut.setOnClickListener {
            presentLogoutDialog()
        }

        tvExtraLife.setOnClickListener {
            Navigator.openExtraLife(this)
        }

        tvCoin.setOnClickListener {
            // The isDestroyed check keeps the dialog from being shown through the fragment manager
            // of an activity that has already been destroyed.
            if (isDestroyed) return@setOnClickListener
            PreWithdrawDialogFragment.newInstance().show(supportFragmentManager, "PreWithdrawDialogFragment")
        }
        // Cash out opens the same withdraw dialog as tapping the coin total.
        srCashOut.setOnClickListener {
            if (isDestroyed) return@setOnClickListener
            PreWithdrawDialogFragment.newInstance().show(supportFragmentManager, "PreWithdrawDialogFragment")
        }

        //Change language
        lnLanguage.setOnClickListener {
            Navigator.openLanguage(this)
        }
    }

    private fun showAppVersion() {
        try {
            // Flags of 0 ask for basic package info; if the lookup throws, the version text is
            // left as it was.
            val pInfo = packageManager.getPackageInfo(packageName, 0)
            val version = pInfo.versionName
            tvAppVersion.text = version
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun openPage(pageTitle: String, pagePath: String) {
        // A stored configuration is required here; if it is null, the !! throws.
        val baseUrl = ConfigurationStore.getConfiguration()!!.buildConfiguration.baseUrl
        // The base URL and path are joined with nothing between them, so any separating slash has
        // to come from one of the two strings.
        val url = "$baseUrl$pagePath"
        Navigator.openWebView(this, pageTitle, url)
    }

    private fun presentLogoutDialog() {
        SignOutDialogFragment
            .newInstance()
            .show(supportFragmentManager, "LogoutDialogFragment")
    }

}

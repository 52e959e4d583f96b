/*
 * Shows the user's referral code and lets them copy it or share an invite link through Facebook,
 * Messenger or LINE. onContentReady wires the click listeners, fills tvCode from the stored user
 * and builds shareUrl from the configured base URL plus an invite path. The share methods read
 * shareUrl and tvCode only when tapped, so they depend on that setup having run. Each share method
 * then logs an analytics event that names its channel.
 */
package me.obviza.studios.library.presenters.getlife

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.widget.Toast
import com.facebook.share.model.ShareHashtag
import com.facebook.share.model.ShareLinkContent
import com.facebook.share.widget.MessageDialog
import com.facebook.share.widget.ShareDialog
import kotlinx.android.synthetic.main.activity_invite_friends.*
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.AnalyticsTracker
import me.obviza.studios.library.commons.ConfigurationStore
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.presenters.BaseActivity

class InviteFriendsActivity : BaseActivity() {

    override fun getLayoutId(): Int = R.layout.activity_invite_friends
    override fun getScreenName() = "Invite screen"

    /**
     * Empty until onContentReady sets it; all three share methods read it.
     */
    private var shareUrl: String = ""

    override fun onContentReady() {
        super.onContentReady()
        tvCopy.setOnClickListener {
            AnalyticsTracker.trackEvent("Referral code copied")
            copyToClipboard(tvCode.text.toString())
        }
        // shareViaFacebook shares the invite link through the Facebook share dialog.
        ivFacebook.setOnClickListener {
            shareViaFacebook()
        }
        // shareViaMessenger shares through Messenger.
        ivMessenger.setOnClickListener {
            shareViaMessenger()
        }
        ivLine.setOnClickListener {
            shareViaLine()
        }

        // If no user or referral code is stored, tvCode keeps whatever text it already has, and
        // copying and LINE sharing use that text.
        UserStorage.getUser()?.referralCode?.let {
            tvCode.text = it
        }

        // Requires a stored configuration, because the !! throws when getConfiguration returns
        // null.
        shareUrl = ConfigurationStore.getConfiguration()!!.buildConfiguration.baseUrl +
                getString(R.string.SettingPath_Invite_Text)
    }

    private fun copyToClipboard(code: String) {
        val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The label comes from a string resource; only the code text goes on the clipboard.
        val clip = ClipData.newPlainText(getString(R.string.InviteFriend_CodeClipboardTitle_Text), code)
        clipboard.setPrimaryClip(clip)
        Toast.makeText(this, getString(R.string.InviteFriend_Copied_Text), Toast.LENGTH_SHORT).show()
    }

    private fun shareViaFacebook() {
        val content = ShareLinkContent.Builder()
                .setContentUrl(Uri.parse(shareUrl))
                .setShareHashtag(ShareHashtag.Builder()
                        .setHashtag(getString(R.string.hashtag))
                        .build()
                )
                .build()
        val dialog = ShareDialog(this)
        // AUTOMATIC mode lets the Facebook SDK choose how to present the share dialog.
        dialog.show(content, ShareDialog.Mode.AUTOMATIC)

        trackEvent("Invite friends", "invite_channel", "Facebook")
    }

    private fun shareViaMessenger() {
        // When the app is absent only a toast is shown, but the analytics event below is still
        // sent.
        val isFbMessengerInstalled = isAppInstalled("com.facebook.orca")
        if (isFbMessengerInstalled) {
            val content = ShareLinkContent.Builder()
                    .setContentUrl(Uri.parse(shareUrl))
                    .setShareHashtag(ShareHashtag.Builder()
                            .setHashtag(getString(R.string.hashtag))
                            .build()
                    )
                    .build()
            MessageDialog.show(this, content)
        } else {
            Toast.makeText(this,"Facebook Messenger App Not Installed", Toast.LENGTH_LONG).show()
        }

        trackEvent("Invite friends", "invite_channel", "Messenger")
    }

    private fun shareViaLine() {
        val shareText = buildLineShareText(getString(R.string.app_name))
        val intent = Intent()
        intent.action = Intent.ACTION_VIEW
        val encodedUriText = "line://msg/text/$shareText"
        intent.data = Uri.parse(encodedUriText)
        // If no app handles the line: URI, startActivity throws and a toast is shown instead. The
        // event is logged in either case.
        try {
            startActivity(intent)
        } catch (e: Exception) {
            Toast.makeText(this,"LINE App Not Installed", Toast.LENGTH_LONG).show()
        }

        trackEvent("Invite friends", "invite_channel", "LINE")
    }

    private fun buildLineShareText(appName: String): String {
        val source = getString(R.string.InviteFriend_ShareLineText_Text)
        // A safe call with an empty fallback, so the text can still be built without a code.
        val code: CharSequence = tvCode?.text ?: ""
        // Fills the resource template with the app name, share URL and code, in that order.
        return String.format(source, appName, shareUrl, code)
    }

    private fun isAppInstalled(appPackage: String): Boolean {
        var isInstalled: Boolean
        try {
            // Used only as a presence probe: the returned info is discarded, and
            // NameNotFoundException means the package is absent.
            packageManager.getPackageInfo(appPackage, PackageManager.GET_ACTIVITIES)
            isInstalled = true
        } catch (e: PackageManager.NameNotFoundException) {
            isInstalled = false
        }
        return isInstalled
    }

}

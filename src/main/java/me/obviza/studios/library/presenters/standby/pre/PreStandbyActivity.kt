/*
 * Activity that runs the pre-standby check as the view half of a presenter pair: it builds a
 * PreStandbyPresenter around itself, starts it once the screen is created, and reacts to its
 * callbacks. Those callbacks animate the loading bar, show blocking dialogs, or move on to the
 * standby or login screen and close this one. Every alert dialog here is non-cancelable, and every
 * single-button alert finishes the activity. ConfigurationStore is read for the version label and
 * for the package name used to open the store page.
 */
package me.obviza.studios.library.presenters.standby.pre

import android.animation.ObjectAnimator
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.animation.LinearInterpolator
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.ConfigurationStore
import me.obviza.studios.library.presenters.BaseActivity
import me.obviza.studios.library.presenters.Navigator

class PreStandbyActivity : BaseActivity(), PreStandbyContract.PreStandbyView {
    override fun getScreenName(): String = ""
    override fun getLayoutId(): Int = R.layout.activity_pre_stanby
    /**
     * The presenter is created along with the activity but stays idle until start is called from
     * onCreate.
     */
    private val presenter = PreStandbyPresenter(this)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // For displaying current version of application
        // The version label is filled only when a configuration is already loaded. Otherwise it
        // keeps whatever the layout sets.
        ConfigurationStore.getConfiguration()?.let {
            val tvVersion = findViewById<TextView>(R.id.tvVersion)
            tvVersion.text = it.buildConfiguration.appVersionName
        }

        // This is called after super.onCreate and the version label, so the presenter begins only
        // once the screen is set up.
        presenter.start(this)
    }

    override fun showMaintenanceAlert() {
        // If the activity is already destroyed, the call returns without doing anything. This
        // keeps a late presenter callback from building a dialog on a window that is gone. The
        // other view methods use the same guard.
        if (isDestroyed)
            return

        MaterialDialog.Builder(this)
            .title(R.string.PreStandby_MaintananceTitle_Alert)
            .content(R.string.PreStandby_MaintananceDesc_Alert)
            .positiveText(R.string.Common_OK_Alert)
            .onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                    finish()
                }
            })
            .cancelable(false)
            .show()
    }

    override fun showUpdateAlert(showLater: Boolean) {
        if (isDestroyed)
            return

        val appName = getString(R.string.app_name)
        val content = String.format(getString(R.string.PreStandby_ForceUpdate_Alert), appName)

        // autoDismiss(false) keeps the dialog open after Update is tapped. When the user comes
        // back from the store, the prompt is still blocking the screen. Cancel finishes the
        // activity.
        val builder = MaterialDialog.Builder(this)
                .content(content)
                .positiveText(R.string.PreStandby_Update_Alert)
                .negativeText(R.string.PreStandby_Cancel_Alert)
                .onNegative(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                        finish()
                    }
                })
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                        // If no configuration is loaded, the store link is built with an empty
                        // package id.
                        val packageName = ConfigurationStore.getConfiguration()?.buildConfiguration?.packageName ?: ""
                        openAppStore(packageName)
                    }
                })
                .autoDismiss(false)
                .cancelable(false)

        // When showLater is true, a third "later" button is added. Because autoDismiss is off, its
        // handler has to dismiss the dialog itself before the presenter continues with routeNext.
        if (showLater) {
            builder.neutralText(R.string.PreStandby_Later_Alert)
            builder.onNeutral(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                    dialog.dismiss()
                    presenter.routeNext()
                }
            })
        }

        builder.show();
    }

    override fun launchStandbyScreen() {
        // finish() follows navigation so that Back does not return to this check screen. The same
        // holds for the login route.
        Navigator.openStandby(this)
        finish()
    }

    override fun launchLoginScreen() {
        Navigator.openLogin(this)
        finish()
    }

    override fun animateProgress(prevProgress: Int, newProgress: Int) {
        if (isDestroyed)
            return

        val pbLoading = findViewById<ProgressBar>(R.id.pbLoading)
        // The animator calls setProgress through the "progress" property name. Each call starts a
        // fresh 120 ms linear run from prevProgress, so 40 to 60 steps through the values in
        // between.
        val animation = ObjectAnimator.ofInt(pbLoading, "progress", prevProgress, newProgress)
        animation.duration = 120
        animation.interpolator = LinearInterpolator()
        animation.start()
    }

    override fun showInternetUnstableAlert() {
        if (isDestroyed)
            return

        MaterialDialog.Builder(this)
                .content(R.string.Common_InternetUnstable_Alert)
                .positiveText(R.string.Common_OK_Alert)
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                        finish()
                    }
                })
                .cancelable(false)
                .show()
    }

    override fun showServerOverloadAlert() {
        if (isDestroyed) return

        MaterialDialog.Builder(this)
            .title(R.string.PreStandby_ServerOverloadTitle_Alert)
            .content(R.string.PreStandby_ServerOverloadDesc_Alert)
            .positiveText(R.string.Common_OK_Alert)
            .onPositive(object : MaterialDialog.SingleButtonCallback {
                override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                    finish()
                }
            })
            .cancelable(false)
            .show()
    }

    override fun showNotSupportedAlert() {
        if (isDestroyed) return

        MaterialDialog.Builder(this)
                .content(R.string.PreStandby_NotSupport_Alert)
                .positiveText(R.string.Common_OK_Alert)
                .onPositive(object : MaterialDialog.SingleButtonCallback {
                    override fun onClick(dialog: MaterialDialog, action: DialogAction) {
                        finish()
                    }
                })
                .cancelable(false)
                .show()
    }

    /**
     * Errors appear as a short toast rather than a dialog, so the flow is not blocked.
     */
    override fun showError(error: String) {
        if (isDestroyed) return

        Toast.makeText(this, error, Toast.LENGTH_SHORT).show()
    }

    /**
     * This view does not show status text, so the call is deliberately a no-op.
     */
    override fun showStatusText(textRes: Int) { }

    private fun openAppStore(packageName: String) {
        // The market: scheme is tried first so that an installed store app opens directly. If no
        // activity handles it, ActivityNotFoundException is caught and the same details page is
        // opened as an https Play Store URL instead.
        try {
            val uri = Uri.parse(String.format("market://details?id=%s", packageName))
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (exception: ActivityNotFoundException) {
            val uri = Uri.parse(String.format("https://play.google.com/store/apps/details?id=%s", packageName))
            startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }
}

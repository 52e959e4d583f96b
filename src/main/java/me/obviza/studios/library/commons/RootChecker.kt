package me.obviza.studios.library.commons

import io.fabric.sdk.android.services.common.CommonUtils
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.Environment
import com.scottyab.rootbeer.RootBeer
import java.io.File

object RootChecker {
    fun isDeviceRooted(activity: Activity): Boolean {
        // Any single check is enough to report the device as rooted.
        return RootBeer(activity as Context).isRooted() || CommonUtils.isRooted(activity)
                || isRadioVersionMissing(activity) || hasBluestacksFolder()//for bluestack
    }

    private fun hasBluestacksFolder(): Boolean {
        val bstFolderPath = Environment.getExternalStorageDirectory().toString() + File.separatorChar + "windows" + File.separatorChar + "BstSharedFolder"
        return File(bstFolderPath).exists()
    }

    /**
     * An empty or missing baseband version on a device with telephony is treated as a sign of an
     * emulator; a device without telephony, such as a Wi-Fi tablet, has no baseband.
     */
    private fun isRadioVersionMissing(context: Context): Boolean {
        val radioVersion = Build.getRadioVersion()
        return (radioVersion == null || radioVersion.isEmpty())
                && context.packageManager.hasSystemFeature(PackageManager.FEATURE_TELEPHONY)
    }
}

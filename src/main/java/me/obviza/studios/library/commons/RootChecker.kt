package me.obviza.studios.library.commons

import io.fabric.sdk.android.services.common.CommonUtils
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Environment
import com.scottyab.rootbeer.RootBeer
import java.io.File

object RootChecker {
    fun isDeviceRooted(activity: Activity): Boolean {
        // Any single check is enough to report the device as rooted.
        return RootBeer(activity as Context).isRooted() || CommonUtils.isRooted(activity)
                || isRadioVersionMissing() || hasBluestacksFolder()//for bluestack
    }

    private fun hasBluestacksFolder(): Boolean {
        val bstFolderPath = Environment.getExternalStorageDirectory().toString() + File.separatorChar + "windows" + File.separatorChar + "BstSharedFolder"
        return File(bstFolderPath).exists()
    }

    /**
     * An empty or missing baseband version is treated as a sign of an emulator.
     */
    private fun isRadioVersionMissing(): Boolean {
        val radioVersion = Build.getRadioVersion()
        return radioVersion == null || radioVersion.isEmpty()
    }
}

/*
 * Supplies device and app details for analytics payloads. deviceModel and osVersion are read when
 * the object is first used, and the other values are lazy: each is computed once, on first access,
 * from ObvizaApplication.instance and then kept for the process. Four of the lazy lookups catch
 * exceptions and fall back to a default, so building a payload does not fail on them.
 */
package me.obviza.studios.library.commons

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import me.obviza.studios.library.presenters.ObvizaApplication
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DeviceInfo {

    val deviceModel : String = Build.MODEL ?: ""

    val androidId : String by lazy {
        Settings.Secure.getString(ObvizaApplication.instance.contentResolver, "android_id") ?: ""
    }

    val packageName : String by lazy {
        var result = "com.example.library"
        try {
            result = ObvizaApplication.instance.packageName
        } catch (ex: Exception) {}
        result
    }

    val carrier : String by lazy {
        // Unlike packageName, appVersion, isoDate and isWifiConnected, this lookup and androidId
        // catch no exception.
        val manager = ObvizaApplication.instance.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        manager.networkOperatorName ?: ""
    }

    val appVersion : String by lazy {
        var result = ""

        try {
            val context = ObvizaApplication.instance

            val packageManager = context.packageManager
            val packageInfo = packageManager.getPackageInfo(context.packageName, 0)

            result = packageInfo.versionName
        } catch (ex: Exception) {}

        result
    }

    val isoDate : String by lazy {
        try {
            // Z writes the zone offset, such as +0700. Locale.ENGLISH keeps the digits and format
            // fixed whatever the device locale is.
            val dateFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH)
            dateFormat.format(Date())
        } catch (ex: Exception) {
            ""
        }
    }

    val isWifiConnected : Boolean by lazy {
        var result = false
        try {
            val context = ObvizaApplication.instance

            // Without the ACCESS_NETWORK_STATE permission this block is skipped and the result
            // stays false.
            if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED) {
                val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
                val activeNetwork = cm.activeNetworkInfo
                // This is true only when the active network is Wi-Fi and connected, so mobile data
                // or no network gives false.
                result = activeNetwork != null && activeNetwork.type == ConnectivityManager.TYPE_WIFI && activeNetwork.isConnected
            }
        } catch (ex: Exception) {}

        result
    }

    val osVersion = Build.VERSION.RELEASE ?: ""
}

/*
 * Sets up the whole process. It stores the application in a static instance, then starts the
 * Facebook event logger, loads fonts, applies the saved language and, when a resource flag allows,
 * starts Crashlytics through Fabric. MultiDex is installed in attachBaseContext, before any of
 * that runs. Two memory-trim levels are reported to analytics, and onTerminate closes the socket
 * and clears Glide's memory cache.
 */
package me.obviza.studios.library.presenters

import android.content.ComponentCallbacks2
import android.content.Context
import androidx.multidex.MultiDex
import androidx.multidex.MultiDexApplication
import com.bumptech.glide.Glide
import com.crashlytics.android.Crashlytics
import com.facebook.appevents.AppEventsLogger
import io.fabric.sdk.android.Fabric
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.AnalyticsTracker
import me.obviza.studios.library.commons.FontManager
import me.obviza.studios.library.commons.SettingsManager
import me.obviza.studios.library.socket.SocketManager

class ObvizaApplication : MultiDexApplication() {

    companion object {
        /**
         * Set first in onCreate, and reading it before then throws
         * UninitializedPropertyAccessException. The getter is exposed to Java as a static method.
         */
        lateinit var instance: ObvizaApplication
            @JvmStatic get
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        initFacebook()
        FontManager.loadFonts(this)
        initLibrary()
        initFabric()
    }

    private fun initFacebook() {
        AppEventsLogger.activateApp(this)
    }

    private fun initFabric() {
        // Crash reporting starts only when the enable_fabric boolean resource is true.
        if (resources.getBoolean(R.bool.enable_fabric)) {
            Fabric.with(
                    Fabric.Builder(this)
                            .kits(Crashlytics())
                            .debuggable(false)
                            .build()
            )
        }
    }

    private fun initLibrary() {
        SettingsManager.applyLanguage(this)
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Only these two levels are logged, and every other trim level sends nothing.
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN)
            AnalyticsTracker.trackEvent("Send app to background")
        else if (level == ComponentCallbacks2.TRIM_MEMORY_COMPLETE)
            AnalyticsTracker.trackEvent("Bring app to foreground")
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        MultiDex.install(this)
    }

    override fun onTerminate() {
        SocketManager.disconnect()
        Glide.get(this).clearMemory()
        super.onTerminate()
    }
}

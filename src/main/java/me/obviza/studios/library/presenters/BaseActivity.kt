/*
 * Base screen for activity subclasses: it makes the status bar transparent, applies the saved
 * language, inflates getLayoutId and then calls onContentReady. The language code in force at
 * creation is stored. onResume restarts the screen when the setting has changed since then, and
 * otherwise logs a screen view under getScreenName. Callers can read isRecreating to skip work
 * while that restart is under way.
 */
package me.obviza.studios.library.presenters

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import androidx.annotation.IdRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.AnalyticsTracker
import me.obviza.studios.library.commons.LocaleContextWrapper
import me.obviza.studios.library.commons.SettingsManager

abstract class BaseActivity : AppCompatActivity() {

    private var viewCache: HashMap<Int, View?>? = null
    private var languageCode: String = ""
    /**
     * True only while onResume is restarting the screen because the language changed.
     */
    private var isRecreating: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before setContentView, so the layout is inflated into a window that already draws
        // behind the status bar.
        setupSystemBars()
        initLanguage(this)
        setupNavigationBarColor()
        setContentView(getLayoutId())
        onContentReady()
    }

    private fun setupSystemBars() {
        // On API 19 and 20 only, the translucent flag is what lets content appear under the status
        // bar.
        if (Build.VERSION.SDK_INT in Build.VERSION_CODES.KITKAT..Build.VERSION_CODES.KITKAT_WATCH) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, true)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.decorView.systemUiVisibility =
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }

        // From API 21 that flag is cleared again and a transparent bar colour does the job
        // instead, while the layout flags set above stay in place.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false)
            window.statusBarColor = Color.TRANSPARENT
        }
    }

    /**
     * Reads the window attributes, changes them and writes them back. For example, flags 0b0110
     * with bits 0b0100 and on false give 0b0010.
     */
    private fun setWindowFlag(bits: Int, on: Boolean) {
        val winParams = window.attributes
        if (on) {
            winParams.flags = winParams.flags or bits
        } else {
            winParams.flags = winParams.flags and bits.inv()
        }
        window.attributes = winParams
    }

    abstract fun getLayoutId(): Int

    open fun onContentReady() {}

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Clearing what super just wrote means a recreated screen gets an empty bundle and
        // rebuilds its views and fragments from scratch.
        outState.clear()
    }

    private fun setupNavigationBarColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.navigationBarColor = ContextCompat.getColor(this, R.color.colorBlack)
        }
    }

    override fun onResume() {
        super.onResume()
        // The language changed since this screen was created, so it is started again
        if (languageCode != SettingsManager.getLanguageCode()) {
            isRecreating = true
            restartActivity()
        } else {
            isRecreating = false
            if (getScreenName().isNotEmpty()) {
                trackEvent(
                    eventName = "Load a screen",
                    propertyName = "screen_name",
                    propertyValue = getScreenName()
                )
            }
        }
    }

    fun trackEvent(eventName: String, propertyName: String, propertyValue: String) {
        AnalyticsTracker.trackEvent(
            eventName,
            properties = mutableMapOf(propertyName to propertyValue)
        )
    }

    abstract fun getScreenName(): String

    private fun initLanguage(context: Context) {
        languageCode = SettingsManager.getLanguageCode()
        SettingsManager.applyLanguage(context)
    }

    private fun restartActivity() {
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(
            LocaleContextWrapper.wrapContext(
                newBase, SettingsManager.getLanguageCode()
            )
        )
    }

    open fun findViewCached(@IdRes id: Int): View? {
        if (viewCache == null) viewCache = HashMap()
        // A missing entry and a cached null look the same, so an id that is not in the layout is
        // searched again on each call. This cache is never cleared.
        var view = viewCache?.get(id)
        if (view == null) {
            view = findViewById(id)
            viewCache?.set(id, view)
        }
        return view
    }

    fun isRecreating(): Boolean {
        return isRecreating
    }
}

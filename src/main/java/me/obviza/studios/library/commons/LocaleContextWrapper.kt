/*
 * Produces a Context whose resources use a chosen language. wrapContext also sets the JVM default
 * Locale, which FontManager.getTypeface reads. It then writes the locale into the resources
 * configuration with the setter that suits the API level and wraps the resulting context.
 */
package me.obviza.studios.library.commons

import android.annotation.TargetApi
import android.content.Context
import android.content.ContextWrapper
import android.content.res.Configuration
import android.os.Build
import java.util.Locale

class LocaleContextWrapper(base: Context) : ContextWrapper(base) {

    companion object {

        fun wrapContext(context: Context, language: String): ContextWrapper {
            var context = context
            val res = context.resources
            val configuration = res.configuration
            val newLocale: Locale
            // Any language string that contains "zh_hk", ignoring case, maps to Traditional
            // Chinese. Any other string is used as a language code, for example "th" gives
            // Locale("th").
            newLocale = if (language.toLowerCase().contains("zh_HK".toLowerCase())) {
                Locale.TRADITIONAL_CHINESE
            } else {
                Locale(language)
            }
            Locale.setDefault(newLocale)

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                setLocaleApi24(configuration, newLocale)
            } else {
                setLocaleLegacy(configuration, newLocale)
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                // On API 17 and later a new context is built from the configuration. On older
                // versions the passed context's own resources are updated in place instead.
                context = context.createConfigurationContext(configuration)
            } else {
                context.resources.updateConfiguration(configuration, context.resources.displayMetrics)
            }

            return LocaleContextWrapper(context)
        }

        @SuppressWarnings("deprecation")
        fun setLocaleLegacy(config: Configuration, locale: Locale) {
            config.locale = locale
        }

        @TargetApi(Build.VERSION_CODES.N)
        fun setLocaleApi24(config: Configuration, locale: Locale) {
            config.setLocale(locale)
        }
    }
}

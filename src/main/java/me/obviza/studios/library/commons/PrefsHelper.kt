/*
 * Wraps the app's default SharedPreferences. Each call looks the preferences up again for the
 * given context, and writes go through an editor saved asynchronously with apply. putPref picks
 * the typed setter from the value's runtime type, and the getters read back strings, booleans and
 * string sets with a caller-supplied default.
 */
package me.obviza.studios.library.commons

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

object PrefsHelper {
    @JvmStatic
    fun <T> putPref(context: Context, key: String, value: T) {
        val pref: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor: SharedPreferences.Editor = pref.edit()
        // A value of any other type, such as null or a Double, matches no branch, so apply saves
        // an empty edit and nothing is stored.
        when (value) {
            is String -> editor.putString(key, value)
            is Int -> editor.putInt(key, value)
            is Boolean -> editor.putBoolean(key, value)
            is Long -> editor.putLong(key, value)
            is Float -> editor.putFloat(key, value)
        }
        editor.apply()
    }

    @JvmStatic
    fun putStringSet(context: Context, key: String, value: HashSet<String>?) {
        val pref: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor: SharedPreferences.Editor = pref.edit()
        // Per SharedPreferences, a null set removes the key; SettingsManager.clearSettings relies
        // on this to drop the stored settings JSON.
        editor.putStringSet(key, value)
        editor.apply()
    }

    @JvmStatic
    fun getStringPref(context: Context, key: String, defaultValue: String?): String? {
        val pref: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        return pref.getString(key, defaultValue)
    }

    @JvmStatic
    fun getBooleanPref(context: Context, key: String, defaultValue: Boolean): Boolean {
        val pref: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        return pref.getBoolean(key, defaultValue)
    }

    @JvmStatic
    fun getStringSetPref(context: Context, key: String, value: Set<String>?): Set<String> {
        val pref: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
        // Callers must pass a non-null default unless the key is known to be stored, since the !!
        // assertion throws on null.
        return pref.getStringSet(key, value)!!
    }
}

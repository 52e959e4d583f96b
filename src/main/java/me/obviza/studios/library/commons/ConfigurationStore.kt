/*
 * Keeps one Configuration in memory and persists it as Gson JSON in preferences under a single
 * key. getConfiguration reads preferences on its first call, and again on any later call while the
 * cache is still null. saveConfiguration writes preferences first and then replaces the cache.
 * Every read and write goes through ObvizaApplication.instance.
 */
package me.obviza.studios.library.commons

import com.google.gson.Gson
import me.obviza.studios.library.entites.configuration.Configuration
import me.obviza.studios.library.presenters.ObvizaApplication

object ConfigurationStore {

    private const val CONFIGURATION_PREF = "ConfigurationPref"

    private var configuration: Configuration? = null

    fun getConfiguration(): Configuration? {
        if (configuration == null) {
            configuration = loadConfiguration()
        }

        return configuration
    }

    fun saveConfiguration(configuration: Configuration) {
        val gson = Gson()

        PrefsHelper.putPref(ObvizaApplication.instance, CONFIGURATION_PREF, gson.toJson(configuration))

        this.configuration = configuration
    }

    private fun loadConfiguration(): Configuration? {
        val gson = Gson()

        val json = PrefsHelper.getStringPref(ObvizaApplication.instance, CONFIGURATION_PREF, null)

        return if (json != null) {
            // If the stored JSON parses to null, the stored entry is cleared and null is returned.
            gson.fromJson(json, Configuration::class.java) ?: run {
                clearConfiguration()
                null
            }
        } else {
            null
        }
    }

    fun clearConfiguration() {
        // The cache is dropped so that the next getConfiguration goes back to preferences.
        configuration = null

        PrefsHelper.putStringSet(ObvizaApplication.instance, CONFIGURATION_PREF, null)
    }
}

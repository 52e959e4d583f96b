/*
 * Entry screen that seeds the stored configuration and then moves on. Subclasses supply a version
 * number and the build, common and screen parts, which are saved only when nothing is stored yet
 * or the stored version differs. Whether or not it saves, it then opens the pre-standby screen
 * with no animation and finishes itself.
 */
package me.obviza.studios.library.presenters

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import me.obviza.studios.library.commons.ConfigurationStore
import me.obviza.studios.library.entites.configuration.BuildConfiguration
import me.obviza.studios.library.entites.configuration.CommonConfiguration
import me.obviza.studios.library.entites.configuration.Configuration
import me.obviza.studios.library.entites.configuration.screen.Screen
import me.obviza.studios.library.presenters.standby.pre.PreStandbyActivity

abstract class LaunchActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val configuration = ConfigurationStore.getConfiguration()
        if (configuration != null) {
            // Any difference triggers a save, so a lower version also replaces the stored one.
            // With a stored version of 3 and getVersion returning 3, the saved configuration is
            // kept as it is.
            if (configuration.version != getVersion()) {
                saveConfiguration()
            }
        } else {
            saveConfiguration()
        }

        openPreStandby()
    }

    private fun saveConfiguration() {
        ConfigurationStore.saveConfiguration(
            Configuration(
                version = getVersion(),
                buildConfiguration = getBuildConfiguration(),
                commonConfiguration = getCommonConfiguration(),
                screen = getScreen()
            )
        )
    }

    private fun openPreStandby() {
        startActivity(Intent(this, PreStandbyActivity::class.java))
        overridePendingTransition(0, 0)
        finish()
    }

    abstract fun getVersion(): Int

    abstract fun getBuildConfiguration(): BuildConfiguration

    abstract fun getCommonConfiguration(): CommonConfiguration

    abstract fun getScreen(): Screen
}

package me.obviza.studios.library.presenters

import me.obviza.studios.library.entites.configuration.BuildConfiguration
import me.obviza.studios.library.entites.configuration.CommonConfiguration
import me.obviza.studios.library.entites.configuration.screen.Screen

/**
 * The launcher when the library runs on its own: supplies this build's configuration. The game
 * server's console address and the app's credentials are settings (system properties); the verify
 * answer hands back the API and socket addresses.
 */
class StartActivity : LaunchActivity() {

    override fun getVersion() = 1

    override fun getBuildConfiguration(): BuildConfiguration {
        // Every address starts as the same server.url value, and the default is used only when the
        // property is unset. AppTest sets it to the running server before building this activity,
        // and it is read again on each call.
        val serverUrl = System.getProperty("server.url", "http://localhost:8080/")
        // packageName is the running activity's own. The other values come from properties or are
        // fixed for this build.
        return BuildConfiguration(
            appVersionName = "1.0",
            appVersionCode = 1,
            apiBaseUrl = serverUrl,
            baseUrl = serverUrl,
            socketUrl = serverUrl,
            consoleUrl = serverUrl,
            questionKey = System.getProperty("server.questionKey", "0123456789abcdef0123456789abcdef"),
            packageName = packageName,
            appId = System.getProperty("server.appId", "standin-app"),
            appSecret = System.getProperty("server.appSecret", "standin-secret")
        )
    }

    override fun getCommonConfiguration() = CommonConfiguration(enableLevelSystem = true)

    override fun getScreen() = Screen()
}

/*
 * Runs the startup checks that decide whether the app opens the login screen or the standby
 * screen, and reports each stage to the view as a progress range (0–33, 34–50, 51–75, then
 * 76–100). The device is checked for root first, then the app credentials are verified, then the
 * remote config and the settings are fetched, and finally a saved user's access token is
 * refreshed. Each stage is started only from the previous stage's success path, so any failed or
 * empty response stops the chain with an alert. The verify step writes endpoints and a console
 * token onto the shared build configuration and ApiClient before the config calls are made.
 */
package me.obviza.studios.library.presenters.standby.pre

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.AnalyticsTracker
import me.obviza.studios.library.commons.ConfigurationStore
import me.obviza.studios.library.commons.RootChecker
import me.obviza.studios.library.commons.SettingsManager
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.entites.BodyVerifyRequest
import me.obviza.studios.library.entites.CoreAccessTokenModel
import me.obviza.studios.library.entites.CoreRemoteConfigModel
import me.obviza.studios.library.entites.CoreSettingsModel
import me.obviza.studios.library.entites.CoreVerifyModel
import me.obviza.studios.library.entites.Settings
import me.obviza.studios.library.presenters.ObvizaApplication
import me.obviza.studios.library.socket.ApiClient
import me.obviza.studios.library.socket.ApiServices
import me.obviza.studios.library.socket.ErrorParser
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Keeps no state of its own besides the view; the shared state lives in the ConfigurationStore,
 * ApiClient, SettingsManager and UserStorage singletons.
 */
class PreStandbyPresenter {

    val screen : PreStandbyContract.PreStandbyView
    /**
     * The lazy delegates only return the singleton objects themselves.
     */
    private val configurationHelper : ConfigurationStore by lazy { ConfigurationStore }
    private val apiHelper : ApiServices by lazy { ApiServices }

    constructor(screen : PreStandbyContract.PreStandbyView) {
        this.screen = screen
    }


    fun start(activity : PreStandbyActivity) {
        // The try block only covers starting the coroutine; launch returns before its body runs,
        // so exceptions inside the body are not caught here.
        try {
            GlobalScope.launch(Dispatchers.Main) {
                delay(400)
                screen.animateProgress(0, 33)

                // Check Device Rooted
                val rooted = withContext(Dispatchers.IO) { RootChecker.isDeviceRooted(activity) }
                // A rooted device ends the sequence with the not-supported alert, and verify is
                // never called.
                if (rooted) {
                    screen.showNotSupportedAlert()
                }
                else {
                    verify()
                }

            }
        } catch (error : Exception) { error.printStackTrace() }
    }

    /**
     * Function Verify Application Authorization
     */
    fun verify()
    {
        // The coroutine only runs the delay and the progress animation on Main; the request is
        // enqueued, so its callbacks run after this coroutine has finished.
        GlobalScope.launch(Dispatchers.Main) {
            delay(400)
            screen.animateProgress(34, 50)

            // Call Service
            val configuration = configurationHelper.getConfiguration()!!
            // The non-null assertion above means a missing configuration throws here, inside the
            // coroutine.
            val buildConfig = configuration.buildConfiguration
            apiHelper.getConsoleService()
                     .verify(BodyVerifyRequest(id = buildConfig.appId, app_secret = buildConfig.appSecret))
                     .enqueue(object : Callback<CoreVerifyModel> {
                         override fun onFailure(call: Call<CoreVerifyModel>, t: Throwable) {
                            screen.showInternetUnstableAlert()
                         }
                         override fun onResponse(call: Call<CoreVerifyModel>, response: Response<CoreVerifyModel>) {
                             val data = response.body()?.data
                             // A body with no data, or an error response where body() is null,
                             // both count as a server overload.
                             if (data != null) {
                                // These endpoint values are written onto the same
                                // buildConfiguration object that getConfiguration returned.
                                buildConfig.apiBaseUrl = data.apiEndpoint
                                buildConfig.socketUrl  = data.socketEndpoint

                                val client = ApiClient.instance
                                client.consoleToken = data.consoleToken

                                // Next Steps
                                fetchRemoteConfig()
                            } else {
                                 screen.showServerOverloadAlert()
                            }
                         }
                     })
        }
    }

    /**
     * This is reached only from a successful verify, so the console token and endpoints set there
     * are already in place.
     */
    fun fetchRemoteConfig()
    {
        GlobalScope.launch(Dispatchers.Main) {
            delay(400)
            screen.animateProgress(51, 75)

            // Call Service
            apiHelper.getConfigService().getRemoteConfig()
                     .enqueue(object : Callback<CoreRemoteConfigModel> {
                         override fun onFailure(call: Call<CoreRemoteConfigModel>, t: Throwable) {
                            screen.showInternetUnstableAlert()
                         }
                         override fun onResponse(call: Call<CoreRemoteConfigModel>, response: Response<CoreRemoteConfigModel>) {
                             val data = response.body()?.data

                             val configuration = configurationHelper.getConfiguration()!!
                             val versionCode   = configuration.buildConfiguration.appVersionCode


                             // Maintenance is checked before versions, so it wins even when an
                             // update is also due.
                             if (data != null) {
                                 if (data.isMaintenance) {
                                     screen.showMaintenanceAlert()
                                 } else if (versionCode < data.versionCode) {
                                     if (versionCode < data.forceVersionCode) {
                                        screen.showUpdateAlert()
                                     } else {
                                        screen.showUpdateAlert(true)
                                     }

                                 } else {
                                     fetchSettings()
                                 }
                             } else {
                                 screen.showServerOverloadAlert()
                             }
                         }
                     })
        }
    }

    /**
     * Unlike the earlier stages, this step starts no coroutine, adds no delay and does not move
     * the progress bar.
     */
    private fun fetchSettings()
    {
        apiHelper.getConfigService()
                 .getSettings()
                 .enqueue(object : Callback<CoreSettingsModel> {
                     override fun onFailure(call: Call<CoreSettingsModel>, t: Throwable) {
                        screen.showInternetUnstableAlert()
                     }
                     override fun onResponse(call: Call<CoreSettingsModel>, response: Response<CoreSettingsModel>) {
                         var message : String? = null
                         val data = response.body()?.data
                         if (data != null) {
                             val newSettings = Settings.fromSettingData(data)
                             val oldSettings = SettingsManager.getSettings()

                             // Apply Settings
                             if (oldSettings != null) {
                                 // New settings are saved when nothing is stored yet or when the
                                 // version differs; the same version keeps the stored copy. The
                                 // language is applied in every case.
                                 if (oldSettings.version != newSettings.version) {
                                     SettingsManager.saveSettings(newSettings)
                                 }
                             } else {
                                 SettingsManager.saveSettings(newSettings)
                             }
                             SettingsManager.applyLanguage(ObvizaApplication.instance)

                             // Next Step
                             routeNext()
                         } else {
                             // The message is taken from the parsed error body when one can be
                             // parsed.
                             response.errorBody()?.let {
                                 val error = ErrorParser.parseError(it)
                                 if (error != null) { message = error.message }
                             }

                             // A missing or empty message falls back to the internet-unstable
                             // alert, so showError only ever gets a non-empty text.
                             if (message.isNullOrEmpty()) {
                                 screen.showInternetUnstableAlert()
                             } else {
                                 screen.showError(message!!)
                             }
                         }
                     }
                 })
    }

    /**
     * A stored user goes through a token refresh, and anyone else goes straight to login.
     */
    fun routeNext() {
        val user = UserStorage.getUser()
        if (user != null) {
            refreshAccessToken()
        } else {
            startLoginActivity()
        }
    }
    /**
     * Both launch helpers switch to Main because they are called from Retrofit callbacks, and both
     * finish the bar from 76 to 100 before navigating.
     */
    private fun startLoginActivity() {
        GlobalScope.launch(Dispatchers.Main) {
            screen.animateProgress(76, 100)
            screen.launchLoginScreen()
        }
    }
    private fun startStandbyActivity() {
        GlobalScope.launch(Dispatchers.Main) {
            screen.animateProgress(76, 100)
            screen.launchStandbyScreen()
        }
    }
    private fun refreshAccessToken() {
        screen.showStatusText(R.string.PreStandby_CheckUser_Text)

        val user = UserStorage.getUser()
        if (user != null) {
            // The stored token is put on the shared client before refreshToken is enqueued.
            ApiClient.instance.authToken = user.accessToken
            apiHelper.getUserService()
                     .refreshToken()
                     .enqueue(object : Callback<CoreAccessTokenModel> {
                             // A transport failure here shows the server-overload alert, while the
                             // earlier stages show the internet-unstable alert instead.
                             override fun onFailure(call: Call<CoreAccessTokenModel>, t: Throwable) {
                                 screen.showServerOverloadAlert()
                             }
                             override fun onResponse(call: Call<CoreAccessTokenModel>, response: Response<CoreAccessTokenModel>) {
                                val data = response.body()?.data
                                if (data != null) {
                                    // The same user object is updated with the new token and saved
                                    // again before navigating.
                                    user.accessToken = data.accessToken
                                    UserStorage.setUser(user)
                                    startStandbyActivity()
                                } else {
                                    // errorCode stays -1 when there is no error body or it cannot
                                    // be parsed, so that case shows the overload alert.
                                    var errorCode = -1
                                    val error = response.errorBody()?.let { ErrorParser.parseError(it) }
                                    if (error != null) { errorCode = error.code }

                                    // Only code 5124 logs the analytics event and sends the user
                                    // back to login; every other code keeps them on this screen
                                    // with an alert.
                                    if (errorCode == 5124) {
                                        AnalyticsTracker.trackEvent("Access token expiry")
                                        startLoginActivity()
                                    } else {
                                        screen.showServerOverloadAlert()
                                    }
                                }
                            }
                        })
        } else {
            // Reached if the user was removed from storage between routeNext and this call.
            startLoginActivity()
        }
    }
}

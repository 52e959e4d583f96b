/*
 * Builds an analytics payload from the stored user, device details, the caller's properties and
 * the build configuration, and posts it asynchronously through the analytics service. trackEvent
 * only forwards to sendEvent, which does nothing while the configured analytics URL is empty. The
 * build configuration is read lazily from ConfigurationStore on first use, so a configuration must
 * already be saved or loadable by then. A failed request is ignored, and a successful response
 * that has data only writes a debug log.
 */
package me.obviza.studios.library.commons

import android.util.Log
import me.obviza.studios.library.socket.ApiServices
import me.obviza.studios.library.entites.BodyAnalytics
import me.obviza.studios.library.entites.CoreDefaultModel
import me.obviza.studios.library.entites.Gender
import me.obviza.studios.library.entites.User
import me.obviza.studios.library.entites.configuration.BuildConfiguration
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

object AnalyticsTracker {

  private val apiHelper: ApiServices by lazy {
    ApiServices
  }

  private val buildConfiguration: BuildConfiguration by lazy {
    // The !! throws if no configuration is available; once this succeeds the value is kept, so
    // later saveConfiguration calls are not seen here.
    ConfigurationStore.getConfiguration()!!.buildConfiguration
  }

  fun trackEvent(eventName: String, properties: Map<String, Any> = emptyMap()) {
    sendEvent(eventName, properties)
  }

  private fun sendEvent(eventName: String, eventValue: Map<String, Any>) {
    if (buildConfiguration.analyticUrl.isNotEmpty()) {
      // With no stored user, the "user" entry is sent as an empty map.
      val userProperties = UserStorage.getUser()?.let {
        buildUserProperties(it)
      } ?: mutableMapOf<String, Any>()

      val device = mapOf(
        "id" to DeviceInfo.androidId,
        "model" to DeviceInfo.deviceModel,
        "data_network" to DeviceInfo.carrier,
        "is_wifi" to DeviceInfo.isWifiConnected,
        "os_ver" to DeviceInfo.osVersion,
        "platform" to "Android"
      )

      val bodyAnalytics = mapOf(
        "event_name" to eventName,
        "user" to userProperties,
        "device" to device,
        "event" to eventValue,
        "sdk_version" to DeviceInfo.appVersion,
        "app_identifier" to DeviceInfo.packageName,
        "created_at" to DeviceInfo.isoDate,
        "app_id" to buildConfiguration.appId
      )

      Log.d("XLiveSdk", bodyAnalytics.toString())

      // The call is asynchronous, so sendEvent returns before any response arrives.
      apiHelper.getAnalyticsService().sendAnalytics(BodyAnalytics(bodyAnalytics))
        .enqueue(object : Callback<CoreDefaultModel> {
          override fun onFailure(call: Call<CoreDefaultModel>?, t: Throwable?) {}

          override fun onResponse(call: Call<CoreDefaultModel>?, response: Response<CoreDefaultModel>?) {
            val result = response?.body()
            if (result != null && result.data != null) {
              Log.d("XLiveSdk", "tracking success")
            }
          }
        })
    }
  }

  /**
   * extraLife is sent as an Int, totalRewards as a Double, and level as its enum constant name.
   */
  private fun buildUserProperties(user: User): Map<String, Any> {
    return mapOf(
      "user_id" to user.userId,
      "name" to user.fullName,
      "number_of_extra_lives" to user.extraLife.toInt(),
      "total_rewards" to user.totalRewards.toDouble(),
      "referral_code" to user.referralCode,
      "level" to user.level.name,
      "gender" to Gender.getStringFromEnum(user.gender)
    )
  }
}

/*
 * Gson model mapping the snake_case keys for the Android version code, the forced version code and
 * the maintenance status.
 */
package me.obviza.studios.library.entites

import com.google.gson.annotations.SerializedName

data class RemoteConfigData(
    @SerializedName("android_version_code") val versionCode: Int,
    @SerializedName("forced_android_version_code") val forceVersionCode: Int,
    @SerializedName("maintenance_status") val isMaintenance: Boolean
)

/*
 * Retrofit endpoints for two parameterless GETs, one fetching remote config and one fetching the
 * mobile settings model.
 */
package me.obviza.studios.library.api

import me.obviza.studios.library.entites.CoreRemoteConfigModel
import me.obviza.studios.library.entites.CoreSettingsModel
import retrofit2.Call
import retrofit2.http.GET

/**
 * Neither call takes arguments, so whatever identifies the client must come from request headers.
 */
interface ConfigApi {
    @GET("/v1/info/remote-config")
    fun getRemoteConfig(): Call<CoreRemoteConfigModel>

    @GET("/v1/settings/mobile")
    fun getSettings(): Call<CoreSettingsModel>
}

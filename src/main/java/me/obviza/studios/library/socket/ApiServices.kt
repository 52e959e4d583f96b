/*
 * Hands out typed API services, each built through the shared ApiClient against one of three base
 * URLs from the stored build configuration. The analytics service uses the analytics URL and the
 * console service uses the console URL; the other nine use the main API base URL. Headers are
 * fixed when a service is created, so the tokens on ApiClient.instance should be set before a
 * getter is called.
 */
package me.obviza.studios.library.socket

import me.obviza.studios.library.api.AnalyticsApi
import me.obviza.studios.library.api.AuthApi
import me.obviza.studios.library.api.ConfigApi
import me.obviza.studios.library.api.JoinProgramApi
import me.obviza.studios.library.api.LeaderboardApi
import me.obviza.studios.library.api.PaymentApi
import me.obviza.studios.library.api.ProgramApi
import me.obviza.studios.library.api.UpcomingQuizApi
import me.obviza.studios.library.api.UserApi
import me.obviza.studios.library.api.VerifyApi
import me.obviza.studios.library.api.WithdrawalApi
import me.obviza.studios.library.commons.ConfigurationStore
import me.obviza.studios.library.entites.configuration.BuildConfiguration

/**
 * Each getter builds a fresh Retrofit service with its own HTTP client, so callers that reuse a
 * service should keep the returned instance.
 */
object ApiServices {
    fun getConfigService(): ConfigApi {
        return restService.createService(buildConfiguration.apiBaseUrl, ConfigApi::class.java)
    }
    fun getAnalyticsService(): AnalyticsApi {
        return restService.createService(buildConfiguration.analyticUrl, AnalyticsApi::class.java)
    }
    fun getJoinProgramService(): JoinProgramApi {
        return restService.createService(buildConfiguration.apiBaseUrl, JoinProgramApi::class.java)
    }
    fun getAuthService(): AuthApi {
        return restService.createService(buildConfiguration.apiBaseUrl, AuthApi::class.java)
    }
    fun getPaymentService(): PaymentApi {
        return restService.createService(buildConfiguration.apiBaseUrl, PaymentApi::class.java)
    }
    /**
     * The timeout is in seconds and applies to both connect and read; the default of 0 keeps the
     * client's own timeouts.
     */
    fun getProgramService(timeout: Long = 0): ProgramApi {
        return restService.createService(buildConfiguration.apiBaseUrl, ProgramApi::class.java, connectionTimeout = timeout)
    }
    fun getQuizService(): UpcomingQuizApi {
        return restService.createService(buildConfiguration.apiBaseUrl, UpcomingQuizApi::class.java)
    }
    /**
     * Passing false builds the client with its cache set to none.
     */
    fun getUserService(useCache: Boolean = true): UserApi {
        return restService.createService(buildConfiguration.apiBaseUrl, UserApi::class.java, useCache = useCache)
    }
    fun getWithdrawalService(): WithdrawalApi {
        return restService.createService(buildConfiguration.apiBaseUrl, WithdrawalApi::class.java)
    }
    fun getLeaderboardService(): LeaderboardApi {
        return restService.createService(buildConfiguration.apiBaseUrl, LeaderboardApi::class.java)
    }
    fun getConsoleService(): VerifyApi {
        return restService.createService(buildConfiguration.consoleUrl, VerifyApi::class.java)
    }


    /**
     * This is resolved on first use and then kept: the double-bang throws if no configuration is
     * stored yet, and later changes to the store are not seen here.
     */
    private val buildConfiguration: BuildConfiguration by lazy {
        ConfigurationStore.getConfiguration()!!.buildConfiguration
    }

    /**
     * This is the same object every time, since ApiClient.instance is itself lazy.
     */
    private val restService: ApiClient by lazy {
        ApiClient.instance
    }
}

/*
 * Retrofit endpoints for the signed-in user: profile reads and updates, image upload, journey
 * posting, token refresh, streak and round actions, promo codes, referrals and extra lives.
 */
package me.obviza.studios.library.api

import me.obviza.studios.library.entites.BodyInputReferralRequest
import me.obviza.studios.library.entites.BodyRoundActive
import me.obviza.studios.library.entites.BodySpentExtraLife
import me.obviza.studios.library.entites.BodyTransformStreak
import me.obviza.studios.library.entites.BodyUpdateUserFCMTokenRequest
import me.obviza.studios.library.entites.BodyUpdateUserLanguageRequest
import me.obviza.studios.library.entites.CoreAccessTokenModel
import me.obviza.studios.library.entites.CoreDefaultModel
import me.obviza.studios.library.entites.CoreJourneyModel
import me.obviza.studios.library.entites.CorePromoCodeModel
import me.obviza.studios.library.entites.CoreReferralModel
import me.obviza.studios.library.entites.CoreRoundActiveModel
import me.obviza.studios.library.entites.CoreRoundActiveResetModel
import me.obviza.studios.library.entites.CoreRudeNameModel
import me.obviza.studios.library.entites.CoreStreakTransformModel
import me.obviza.studios.library.entites.CoreUploadProfileModel
import me.obviza.studios.library.entites.CoreUserModel
import me.obviza.studios.library.entites.Journey
import okhttp3.MultipartBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.PUT
import retrofit2.http.POST
import retrofit2.http.Part

interface UserApi {
    @GET("/v1/user/profile")
    fun getProfile(): Call<CoreUserModel>

    /**
     * RUDE_NAME is a fixed path segment, so this always fetches that single blacklist type.
     */
    @GET("/v1/user/blacklist/RUDE_NAME")
    fun rudeName(): Call<CoreRudeNameModel>

    /**
     * The parts list is sent as given, so callers must build the image part and any extra fields
     * themselves.
     */
    @Multipart
    @POST("/v1/user/upload/profile-image")
    fun uploadProfileImage(@Part parts: List<MultipartBody.Part>): Call<CoreUploadProfileModel>

    /**
     * Takes the Journey entity directly as the JSON body, not a Body-prefixed request wrapper.
     */
    @POST("/v1/user/journey")
    fun postJourney(@Body body: Journey): Call<CoreJourneyModel>

    /**
     * A GET with no parameters, so the current token can only reach the server through headers
     * added elsewhere on the client.
     */
    @GET("/v1/user/access-token/refresh")
    fun refreshToken(): Call<CoreAccessTokenModel>

    @POST("/v1/user/streak/reset")
    fun roundActiveReset(): Call<CoreRoundActiveResetModel>

    /**
     * Form-encoded, so the code is sent as a single promo_code field, not JSON.
     */
    @FormUrlEncoded
    @POST("/v1/user/promo-code/apply")
    fun applyPromoCode(@Field("promo_code") promoCode: String): Call<CorePromoCodeModel>

    @POST("/v1/user/referral")
    fun submitReferral(@Body body: BodyInputReferralRequest): Call<CoreReferralModel>

    /**
     * updateFcmToken and updateUserLanguage share one PUT endpoint; only the body type decides which
     * profile field changes.
     */
    @PUT("/v1/user/profile")
    fun updateFcmToken(@Body body: BodyUpdateUserFCMTokenRequest): Call<CoreDefaultModel>

    @PUT("/v1/user/profile")
    fun updateUserLanguage(@Body body: BodyUpdateUserLanguageRequest): Call<CoreDefaultModel>

    /**
     * The next two calls share the streak path prefix with the reset call above.
     */
    @POST("/v1/user/streak/active")
    fun activateRound(@Body body: BodyRoundActive): Call<CoreRoundActiveModel>

    @POST("/v1/user/streak/transform")
    fun transformStreak(@Body body: BodyTransformStreak): Call<CoreStreakTransformModel>

    /**
     * Returns only the default model, so the caller gets no updated life count from this response.
     */
    @POST("/v1/user/extra-life/spent")
    fun spendExtraLife(@Body body: BodySpentExtraLife): Call<CoreDefaultModel>
}

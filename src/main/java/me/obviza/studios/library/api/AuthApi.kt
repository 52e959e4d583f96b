package me.obviza.studios.library.api

import me.obviza.studios.library.entites.BodySignUp
import me.obviza.studios.library.entites.CoreAccessTokenModel
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.POST

interface AuthApi {

    /**
     * Form-encoded, so the token is sent as a facebook_token field rather than JSON.
     */
    @FormUrlEncoded
    @POST("/v1/user/login/facebook")
    fun tokenLogin(@Field("facebook_token") facebookToken: String): Call<CoreAccessTokenModel>

    /**
     * Same endpoint as tokenLogin; the server tells the two apart only by the extra email
     * field.
     */
    @FormUrlEncoded
    @POST("/v1/user/login/facebook")
    fun facebookLogin(@Field("facebook_token") facebookToken: String, @Field("email") email: String): Call<CoreAccessTokenModel>

    /**
     * JSON body, unlike the form-encoded login calls.
     */
    @POST("/v1/user/sign-up")
    fun signUp(@Body body: BodySignUp): Call<CoreAccessTokenModel>
}

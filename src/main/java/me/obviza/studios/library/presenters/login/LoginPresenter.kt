/*
 * Runs the Facebook login flow for a LoginContract.View. The Facebook token is exchanged with the
 * auth service for an app access token, or handed back to the view when the server answers 5127,
 * so that signUpWithFacebook can send it with an email. Both paths end in loadUser, which fetches
 * the profile, stores it in UserStorage, routes on through navigateAfterLogin and then registers
 * the device's FCM token. All server calls are enqueued Retrofit calls whose results reach the
 * user only through the view.
 */
package me.obviza.studios.library.presenters.login

import com.facebook.AccessToken
import com.facebook.CallbackManager
import com.facebook.FacebookCallback
import com.facebook.FacebookException
import com.facebook.login.LoginManager
import com.facebook.login.LoginResult
import com.google.firebase.iid.FirebaseInstanceId
import me.obviza.studios.library.commons.AnalyticsTracker
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.socket.ApiClient
import me.obviza.studios.library.socket.ApiServices
import me.obviza.studios.library.socket.ErrorParser
import me.obviza.studios.library.entites.BodyUpdateUserFCMTokenRequest
import me.obviza.studios.library.entites.CoreAccessTokenModel
import me.obviza.studios.library.entites.CoreDefaultModel
import me.obviza.studios.library.entites.CoreUserModel
import me.obviza.studios.library.entites.User
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class LoginPresenter(private val view: LoginContract.View) {

    private val requestCode = 99

    private val apiHelper by lazy {
        ApiServices
    }

    /**
     * Used for the fire-and-forget FCM update: both outcomes are ignored, so that request never
     * touches the view.
     */
    internal class NoOpCallback : Callback<CoreDefaultModel> {

        override fun onResponse(call: Call<CoreDefaultModel>, response: Response<CoreDefaultModel>?) {

        }

        override fun onFailure(call: Call<CoreDefaultModel>, t: Throwable?) {

        }
    }

    /**
     * Only registers the result handlers on callbackManager; the caller must route activity
     * results to that same manager for them to run. Any current session is logged out first, so
     * the previous token is not reused.
     */
    fun loginWithFacebook(callbackManager: CallbackManager) {
        if (AccessToken.getCurrentAccessToken() != null) {
            LoginManager.getInstance().logOut()
        }
        AnalyticsTracker.trackEvent("Login / Signup with Facebook")
        LoginManager.getInstance().registerCallback(callbackManager,
                object : FacebookCallback<LoginResult> {
                    override fun onSuccess(loginResult: LoginResult) {
                        loginWithToken(loginResult.accessToken.token)
                    }

                    override fun onCancel() {
                       // A cancel counts as an error: the view gets code -1 with no message, and
                       // the event goes to analytics.
                       view.showError(-1)
                        reportError("Facebook: onCancel")
                    }

                    override fun onError(exception: FacebookException) {
                        // The view is told only when the exception has a message, but analytics
                        // always gets the event, with "Facebook: null" as its text when there is
                        // none.
                        exception.message?.let { view.showError(-1, it) }
                        reportError("Facebook: " + exception.message)
                    }
                })
    }

    /**
     * Sends a Facebook token plus an email to the auth service. A returned access token continues
     * into loadUser, which is where the loading indicator is dismissed.
     */
    fun signUpWithFacebook(fbAccessToken: String, email: String) {
        view.showLoading()
        apiHelper.getAuthService().facebookLogin(fbAccessToken, email)
                .enqueue(object : Callback<CoreAccessTokenModel> {
                    override fun onResponse(call: Call<CoreAccessTokenModel>, response: Response<CoreAccessTokenModel>?) {
                        val data = response?.body()?.data
                        if (data != null) {
                            loadUser(data.accessToken)
                        } else {
                            val error = response?.errorBody()?.run { ErrorParser.parseError(this) }
                            if (error != null) {
                                view.showError(error.code, error.message)
                            } else {
                                view.showError(-1)
                            }
                        }
                    }

                    override fun onFailure(call: Call<CoreAccessTokenModel>, t: Throwable?) {
                        if (t != null) {
                            view.showError(-1, t.localizedMessage)
                        } else {
                            view.showError(-1)
                        }
                    }
                })
    }

    /**
     * Does nothing unless a user is stored. Standby always opens, referral opens too for a newbie
     * without a referrer, and then this screen closes. Example: isNewbie true and hasReferrer
     * false opens both screens, while hasReferrer true opens standby only.
     */
    fun navigateAfterLogin() {
        val user = UserStorage.getUser()
        if (user != null) {
            view.openStandby()
            if (!user.hasReferrer && user.isNewbie) {
                view.openReferral()
            }
            view.finishScreen()
        }
    }

    /**
     * Loading stays visible on success because loadUser hides it once the profile answer arrives;
     * only the error branch hides it here.
     */
    private fun loginWithToken(token: String) {
        view.showLoading()
        apiHelper.getAuthService().tokenLogin(token)
                .enqueue(object : Callback<CoreAccessTokenModel> {
                    override fun onResponse(call: Call<CoreAccessTokenModel>, response: Response<CoreAccessTokenModel>?) {
                        val data = response?.body()?.data
                        if (data != null) {
                            loadUser(data.accessToken)
                        } else {
                            view.hideLoading()
                            val error = response?.errorBody()?.run {
                                ErrorParser.parseError(this)
                            }
                            if (error != null) {
                                when (error.code) {
                                    // 5127 keeps the Facebook token so sign-up can reuse it; 5135
                                    // shows the inactive-user dialog instead of an error.
                                    5127 -> view.showSignUpWithToken(token)
                                    5135 -> view.showInactiveAlert()
                                    else -> view.showError(error.code, error.message)
                                }
                            } else {
                                view.showError(-1)
                            }
                        }
                    }

                    override fun onFailure(call: Call<CoreAccessTokenModel>, t: Throwable?) {
                        t?.localizedMessage?.let { view.showError(-1, it) } ?: view.showError(-1)
                    }
                })
    }

    private fun loadUser(token: String) {
        // The token is set on the shared ApiClient before the profile request and the later FCM
        // update are enqueued.
        ApiClient.instance.authToken = token
        apiHelper.getUserService().getProfile()
                .enqueue(object : Callback<CoreUserModel> {
                    override fun onResponse(call: Call<CoreUserModel>, response: Response<CoreUserModel>?) {
                        view.hideLoading()
                        // The profile is saved to UserStorage before navigateAfterLogin, which
                        // reads the user back from storage.
                        response?.body()?.data?.let {
                            val user = User.fromUserData(it)
                            UserStorage.setUser(user)
                            navigateAfterLogin()
                        } ?: kotlin.run {
                            val error = response?.errorBody()?.run { ErrorParser.parseError(this) }
                            if (error != null) {
                                if (error.code == 5135) {
                                    view.showInactiveAlert()
                                } else {
                                    view.showError(error.code, error.message)
                                }
                            } else {
                                view.showError(-1)
                            }
                        }
                        // Runs after any server response, error responses included, but not when
                        // the request fails in onFailure.
                        registerFcmToken()
                    }

                    override fun onFailure(call: Call<CoreUserModel>, t: Throwable?) {
                        if (t != null) {
                            view.showError(-1, t.localizedMessage)
                        } else {
                            view.showError(-1)
                        }
                    }
                })
    }

    /**
     * Skips the request when Firebase has no token yet.
     */
    private fun registerFcmToken() {
        val token = FirebaseInstanceId.getInstance().token
        token?.let {
            val request = BodyUpdateUserFCMTokenRequest(token)
            apiHelper.getUserService().updateFcmToken(request)
                    .enqueue(NoOpCallback())
        }
    }

    private fun reportError(errorMessage: String) {
        val data = linkedMapOf("error_message" to errorMessage)
        AnalyticsTracker.trackEvent("Something went wrong", data)
    }
}

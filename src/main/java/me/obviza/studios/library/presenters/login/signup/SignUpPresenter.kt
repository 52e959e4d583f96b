/*
 * Registers a new user in two chained calls. The sign-up request returns an access token, which
 * loadUser installs on the shared API client before asking for the profile. The profile is then
 * stored, standby opens and the screen closes. Both steps report through the same view: loading is
 * shown at the start and hidden on every outcome. A response without data goes through showError,
 * which reads the error body. trackSubmitResult stands apart and only records an analytics event
 * with the outcome it is given.
 */
package me.obviza.studios.library.presenters.login.signup

import android.content.Context
import me.obviza.studios.library.commons.AnalyticsTracker
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.entites.BodySignUp
import me.obviza.studios.library.entites.CoreAccessTokenModel
import me.obviza.studios.library.entites.CoreUserModel
import me.obviza.studios.library.entites.User
import me.obviza.studios.library.presenters.Navigator
import me.obviza.studios.library.socket.ApiClient
import me.obviza.studios.library.socket.ApiServices
import me.obviza.studios.library.socket.ErrorParser
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Sends the registration form; on success stores the new user's profile and opens standby.
 */
internal class SignUpPresenter(private val context: Context, private val view: SignUpContract.View) {

    fun signUp(username: String, sex: String, email: String, mobileNumber: String, verifyCode: String) {
        view.showLoading()
        // The third field of BodySignUp is sent empty from here; the other fields come straight
        // from the form arguments.
        val body = BodySignUp(username, sex, "", email, mobileNumber, verifyCode)
        ApiServices.getAuthService().signUp(body)
                .enqueue(object : Callback<CoreAccessTokenModel> {
                    override fun onResponse(call: Call<CoreAccessTokenModel>, response: Response<CoreAccessTokenModel>) {
                        // A response counts as success only when its body carries data. An HTTP
                        // error and a body without data both take the error path.
                        val data = response.body()?.data
                        if (data != null) {
                            loadUser(data.accessToken)
                        } else {
                            showError(response.errorBody())
                        }
                    }

                    // Network and conversion failures use code -1 with the exception's message, or
                    // an empty string when it has none.
                    override fun onFailure(call: Call<CoreAccessTokenModel>, t: Throwable) {
                        view.hideLoading()
                        view.showError(-1, t.localizedMessage ?: "")
                    }
                })
    }

    private fun loadUser(token: String) {
        // The token is set on the shared client before getProfile is enqueued, so the profile
        // request can use it. This code does not clear it if the profile call then fails.
        ApiClient.instance.authToken = token
        ApiServices.getUserService().getProfile()
                .enqueue(object : Callback<CoreUserModel> {
                    override fun onResponse(call: Call<CoreUserModel>, response: Response<CoreUserModel>) {
                        val data = response.body()?.data
                        if (data != null) {
                            // Loading is hidden before storing the user and navigating.
                            // closeScreen comes last, after standby has been asked to open.
                            view.hideLoading()
                            UserStorage.setUser(User.fromUserData(data))
                            Navigator.openStandby(context)
                            view.closeScreen()
                        } else {
                            showError(response.errorBody())
                        }
                    }

                    override fun onFailure(call: Call<CoreUserModel>, t: Throwable) {
                        view.hideLoading()
                        view.showError(-1, t.localizedMessage ?: "")
                    }
                })
    }

    private fun showError(errorBody: ResponseBody?) {
        view.hideLoading()
        // A null error body and one the parser returns null for both fall back to code -1 with no
        // message.
        val error = errorBody?.let { ErrorParser.parseError(it) }
        if (error != null) {
            view.showError(error.code, error.message)
        } else {
            view.showError(-1)
        }
    }

    fun trackSubmitResult(success: Boolean) {
        AnalyticsTracker.trackEvent("Submit registration form", mapOf("success" to success))
    }
}

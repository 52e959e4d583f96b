/*
 * Sends a withdrawal request and, only after it succeeds, reloads the user profile so that the
 * stored user is refreshed before the screen closes. The loading indicator shown in submitWithdraw
 * stays up across both calls and is hidden by whichever callback ends the chain. Every outcome is
 * reported through the WithdrawScreen passed to the constructor.
 */
package me.obviza.studios.library.presenters.withdraw

import me.obviza.studios.library.commons.AnalyticsTracker
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.socket.ApiServices
import me.obviza.studios.library.socket.ErrorParser
import me.obviza.studios.library.entites.BodyWithdraw
import me.obviza.studios.library.entites.CoreUserModel
import me.obviza.studios.library.entites.CoreWithdrawModel
import me.obviza.studios.library.entites.User
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class WithdrawPresenter constructor(val screen: WithdrawScreenContract.WithdrawScreen) {
    private val apiHelper: ApiServices by lazy {
        ApiServices
    }

    fun submitWithdraw(amount: Double, paymentId: String, contactEmail: String) {
        screen.showLoading()
        // The argument order here differs from the method's: payment id, amount, contact email.
        val body = BodyWithdraw(paymentId, amount, contactEmail)
        apiHelper.getWithdrawalService()
            .withdraw(body)
            .enqueue(object : Callback<CoreWithdrawModel> {
                override fun onFailure(call: Call<CoreWithdrawModel>?, t: Throwable?) {
                    screen.hideLoading()
                    this@WithdrawPresenter.screen.showError()
                }

                override fun onResponse(call: Call<CoreWithdrawModel>?, responseCoreWithdraw: Response<CoreWithdrawModel>?) {
                    // A response counts as success only when its body carries non-null data; an
                    // HTTP error or an empty body goes to the error branch.
                    val data = responseCoreWithdraw?.body()?.data
                    if (data != null) {
                        fetchUserProfile()
                    } else {
                        screen.hideLoading()

                        // Only error 5130 shows the server's own message; any other error gets the generic one
                        val error = responseCoreWithdraw?.errorBody()?.let { ErrorParser.parseError(it) }
                        if (error?.code != 5130) {
                            this@WithdrawPresenter.screen.showError()
                        } else {
                            val message = error?.message
                            if (message == null) {
                                this@WithdrawPresenter.screen.showError()
                            } else {
                                this@WithdrawPresenter.screen.showMessage(message)
                            }
                        }
                    }
                }
            })
        // This runs as soon as the request is queued, before its result arrives and whatever that
        // result is.
        AnalyticsTracker.trackEvent("Cash out")
    }

    fun fetchUserProfile() {
        apiHelper.getUserService()
            .getProfile()
            .enqueue(object : Callback<CoreUserModel> {
                override fun onFailure(call: Call<CoreUserModel>?, t: Throwable?) {
                    this@WithdrawPresenter.screen.hideLoading()
                    this@WithdrawPresenter.screen.showError()
                }

                override fun onResponse(call: Call<CoreUserModel>?, responseWrappedUser: Response<CoreUserModel>?) {
                    screen.hideLoading()
                    val data = responseWrappedUser?.body()?.data
                    // With null data the loading is hidden and the screen stays open with no
                    // message.
                    if (data != null) {
                        UserStorage.setUser(User.fromUserData(data))
                        screen.onUserUpdated()
                        screen.closeScreen()
                    }
                }
            })
    }
}

/*
 * Drives a standby screen through the steps before a live quiz: refreshUser loads the profile and,
 * unless silent, chains fetchUpcomingQuiz, a pending level-up and a streak check.
 * fetchUpcomingQuiz passes the quiz to resolveStreak, which may reset the streak on the server
 * before the screen shows the quiz. startQuizSession checks the user's name, connects and
 * registers the socket if needed, then joinProgram asks to join and hands the screen a reminder.
 * User, level-up and socket state live in UserStorage, LevelUpStorage and SocketManager, and
 * network results arrive in Retrofit callbacks that call back into the screen.
 */
package me.obviza.studios.library.presenters.standby

import android.util.Log
import com.google.gson.Gson
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.AnalyticsTracker
import me.obviza.studios.library.commons.ConfigurationStore
import me.obviza.studios.library.commons.LevelUpStorage
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.socket.ApiClient
import me.obviza.studios.library.socket.ApiServices
import me.obviza.studios.library.socket.CallExecutor
import me.obviza.studios.library.socket.ErrorParser
import me.obviza.studios.library.socket.EventListener
import me.obviza.studios.library.socket.SocketEvent
import me.obviza.studios.library.socket.SocketManager
import me.obviza.studios.library.entites.BodyJoinProgramRequest
import me.obviza.studios.library.entites.BodyRegistrationSocket
import me.obviza.studios.library.entites.BodyTransformStreak
import me.obviza.studios.library.entites.CoreJoinProgramModel
import me.obviza.studios.library.entites.CoreRoundActiveResetModel
import me.obviza.studios.library.entites.CoreRudeNameModel
import me.obviza.studios.library.entites.CoreStreakTransformModel
import me.obviza.studios.library.entites.CoreUpcomingQuizModel
import me.obviza.studios.library.entites.CoreUserModel
import me.obviza.studios.library.entites.StreakTransform
import me.obviza.studios.library.entites.UpcomingQuiz
import me.obviza.studios.library.entites.User
import me.obviza.studios.library.presenters.live.base.LiveJourneyManager

/**
 * The only fields are the two lazy helpers below, so user data is read from UserStorage again on
 * each call and can differ between a request and its callback.
 */
class StandbyPresenter(private val screen: StandbyContract.View) : StandbyContract.Presenter {

    /**
     * Resolved on first use; every request below goes through one of its get...Service methods.
     */
    private val apiHelper by lazy { ApiServices }
    /**
     * Resolved on first use with !!, so it throws if ConfigurationStore holds no configuration
     * then; only the socket CONNECTION branch reads it.
     */
    private val buildConfiguration by lazy { ConfigurationStore.getConfiguration()!!.buildConfiguration }

    fun fetchUpcomingQuiz(accessToken: String) {
        apiHelper.getQuizService().upcomingQuiz().enqueue(object : Callback<CoreUpcomingQuizModel> {

            override fun onFailure(call: Call<CoreUpcomingQuizModel>?, t: Throwable?) {
                screen.showQuizUnavailable(-1)
            }

            override fun onResponse(call: Call<CoreUpcomingQuizModel>?, response: Response<CoreUpcomingQuizModel>?) {
                val data = response?.body()?.data
                // Loading is hidden for every response, success or error, before the
                // outcome decides what comes next.
                screen.hideLoading()

                if (data != null) {
                    // Converts the payload's quiz into an UpcomingQuiz whose id and lastQuizId
                    // drive resolveStreak.
                    val upcomingQuiz = UpcomingQuiz.fromUpcomingQuizData(data.quiz)
                    // A failure while syncing other journeys is only logged to analytics; the
                    // streak check and quiz display still run.
                    try {
                        LiveJourneyManager.syncOtherJourneys(upcomingQuiz.id)
                    } catch (ex: Exception) {
                        // Exceptions without a message are not logged.
                        ex.message?.let { logError(it) }
                    }
                    resolveStreak(upcomingQuiz)
                } else {
                    // Falls back to -1 when there is no error body or it cannot be parsed;
                    // onFailure passes the same -1 to showQuizUnavailable.
                    val errorCode = response?.errorBody()?.let { ErrorParser.parseError(it) }?.code ?: -1
                    screen.showQuizUnavailable(errorCode)
                }
            }

        })
    }

    /**
     * Shows a stored level-up at most once: the data is cleared right after the screen receives
     * it, so a second call finds null and does nothing.
     */
    fun showLevelUp() {
        val levelUpData = LevelUpStorage.getLevelUpData()
        if (levelUpData != null) {
            screen.showLevelUp(levelUpData)
            LevelUpStorage.clear()
        }
    }

    /**
     * Decides whether the stored streak still holds for this quiz before the quiz is shown.
     */
    private fun resolveStreak(upcomingQuiz: UpcomingQuiz) {
        val currentId = upcomingQuiz.id
        val lastId = upcomingQuiz.lastQuizId
        val user = UserStorage.getUser()
        if (user != null) {
            // The user has a streak but played neither this quiz nor the previous one: reset it on the server first
            if (user.streak > 0 && lastId.isNotEmpty() && user.lastQuizId != currentId && user.lastQuizId != lastId) {
                val call = apiHelper.getUserService().roundActiveReset()
                CallExecutor.execute(call, object : Callback<CoreRoundActiveResetModel> {

                    // The upcoming quiz is shown only after a successful reset with a non-null
                    // body; a null body or onFailure shows the soon state, as a failed quiz fetch
                    // does.
                    override fun onResponse(call: Call<CoreRoundActiveResetModel>?, response: Response<CoreRoundActiveResetModel>?) {
                        val data = response?.body()?.data
                        if (data != null) {
                            // Captured before the overwrite so the analytics event can report both
                            // counts.
                            val oldStreak = user.streak
                            val newStreak = data.streak
                            user.streak = newStreak
                            user.nextBonusLife = data.nextBonusLife
                            // The user is updated in memory and shown first, then persisted;
                            // displayStreak is read after the new streak is set.
                            screen.showStreakBonus(user.displayStreak, user.nextBonusLife)
                            UserStorage.setUser(user)
                            screen.showUpcomingQuiz(upcomingQuiz)
                            logStreakReset(oldStreak, newStreak)
                        } else {
                            screen.showQuizUnavailable(-1)
                        }
                    }

                    override fun onFailure(call: Call<CoreRoundActiveResetModel>?, t: Throwable?) {
                        screen.showQuizUnavailable(-1)
                    }
                })
            } else {
                screen.showUpcomingQuiz(upcomingQuiz)
            }
        }
    }

    /**
     * Reports the streak before and after the server reset as two numeric parameters.
     */
    private fun logStreakReset(oldStreak: Int, newStreak: Int) {
        val params = mutableMapOf<String, Any>().apply {
            put("current_streak_count", oldStreak)
            put("new_streak_count", newStreak)
        }
        AnalyticsTracker.trackEvent(" Streak reset", params)
    }

    /**
     * Starts the join chain: name check, socket connect and registration when needed, then the
     * join request.
     */
    fun startQuizSession(accessToken: String, quiz: UpcomingQuiz, userId: String) {
        checkRudeNameAndConnect(accessToken, quiz, userId)

    }

    /**
     * When the name passes, loading stays visible across the chain; each branch that stops here
     * hides it.
     */
    private fun checkRudeNameAndConnect(token: String, upcomingQuiz: UpcomingQuiz, userId: String) {
        screen.showLoading()
        val call = apiHelper.getUserService().rudeName()
        call.enqueue(object : Callback<CoreRudeNameModel> {
            override fun onResponse(call: Call<CoreRudeNameModel>?, response: Response<CoreRudeNameModel>?) {
                // The try also covers the socket calls and joinProgram, so an exception from any
                // of them becomes the technical-error alert.
                try {
                    val data = response?.body()?.data
                    if (data != null) {
                        val isBlacklist = data.isBlacklist
                        if (!isBlacklist) {
                            // A connected socket goes straight to joinProgram; otherwise the
                            // listener is set before connect so it is in place when CONNECTION
                            // arrives, and it continues the chain through REGISTRATION_ACK.
                            if (!SocketManager.isConnected()) {
                                SocketManager.setListener(createSocketListener(upcomingQuiz, userId))
                                SocketManager.connect()
                            } else {
                                joinProgram(upcomingQuiz)
                            }
                        } else {
                            screen.hideLoading()
                            screen.showRudeNameAlert()
                        }
                    } else {
                        screen.hideLoading()
                        screen.showLongAlert(R.string.Common_TechnicalError_Alert)
                    }

                } catch (ex: Exception) {
                    ex.printStackTrace()
                    screen.hideLoading()
                    screen.showLongAlert(R.string.Common_TechnicalError_Alert)
                }
            }

            override fun onFailure(call: Call<CoreRudeNameModel>?, t: Throwable?) {
                screen.hideLoading()
                screen.showLongAlert(R.string.Common_TechnicalError_Alert)
            }
        })
    }

    /**
     * The listener registers on CONNECTION and joins on REGISTRATION_ACK; the timeout and error
     * branches clear it, and joinProgram clears it as well, so it stays set only until one of
     * those runs.
     */
    private fun createSocketListener(upcomingQuiz: UpcomingQuiz, userId: String) = object : EventListener {
        override fun onEvent(event: SocketEvent, data: Any) {
            Log.v("Socket", "COMING SOCKET : $event")
            when (event) {
                SocketEvent.CONNECTION -> {
                    // The registration payload is JSON holding the user id, the token ApiClient
                    // holds at that moment and the app id from the build configuration.
                    val content = Gson().toJson(BodyRegistrationSocket(userId, ApiClient.instance.authToken, buildConfiguration.appId))
                    SocketManager.emitEvent(SocketEvent.REGISTRATION, content)
                    Log.v("Socket", "SocketEvent.CONNECTION UserId : $userId")
                }
                SocketEvent.REGISTRATION_ACK -> {
                    screen.hideLoading()
                    // joinProgram shows loading again immediately after this hide and clears this
                    // listener.
                    joinProgram(upcomingQuiz)
                    Log.v("Socket", "SocketEvent.REGISTRATION_ACK")
                }
                SocketEvent.CONNECTION_TIMEOUT -> {
                    screen.showLongAlert(R.string.Common_TechnicalError_Alert)
                    SocketManager.clearListener()
                    screen.hideLoading()
                    Log.v("Socket", "SocketEvent.CONNECTION_TIMEOUT")
                }
                SocketEvent.CONNECTION_ERROR -> {
                    screen.showLongAlert(R.string.Common_TechnicalError_Alert)
                    SocketManager.clearListener()
                    screen.hideLoading()
                    Log.v("Socket", "SocketEvent.SOCKET_CONNECTION_ERROR_CODE")
                }
                // A disconnect only hides loading; the listener stays set.
                SocketEvent.DISCONNECT -> {
                    Log.v("Socket", "SocketEvent.DISCONNECT")
                    screen.hideLoading()
                }
                else -> Unit
            }
        }
    }

    /**
     * Clearing the listener here means socket events that arrive later no longer reach the
     * listener built in createSocketListener.
     */
    private fun joinProgram(upcomingQuiz: UpcomingQuiz) {
        screen.showLoading()
        SocketManager.clearListener()
        val call = apiHelper.getJoinProgramService().joinProgram(BodyJoinProgramRequest(upcomingQuiz.id))
        call.enqueue(object : Callback<CoreJoinProgramModel> {
            override fun onResponse(call: Call<CoreJoinProgramModel>?, response: Response<CoreJoinProgramModel>?) {
                // Without a stored user the presenter logs out whatever the join response holds.
                val user = UserStorage.getUser()
                if (user != null) {
                    val data = response?.body()?.data
                    if (data != null) {
                        screen.hideLoading()
                        // The joined quiz is built from the join response, then six fields are
                        // copied from the quiz passed in before the reminder is shown.
                        val joinedQuiz = UpcomingQuiz.fromJoinProgramData(data)
                        joinedQuiz.maxExtraLife = upcomingQuiz.maxExtraLife
                        joinedQuiz.quizType = upcomingQuiz.quizType
                        joinedQuiz.amount = upcomingQuiz.amount
                        joinedQuiz.totalQuestion = upcomingQuiz.totalQuestion
                        joinedQuiz.isSpecial = upcomingQuiz.isSpecial
                        joinedQuiz.extraLifePermitTill = upcomingQuiz.extraLifePermitTill
                        screen.showQuizReminder(joinedQuiz)
                    } else {
                        // Every failed join drops the socket before the error code is examined, so
                        // the next startQuizSession connects and registers again.
                        SocketManager.disconnect()
                        val errorCode = response?.errorBody()?.let { ErrorParser.parseError(it) }?.code ?: -1
                        // 5101 restarts the flow by fetching the upcoming quiz, whose response
                        // then hides loading; 5124 shows the session-expire alert and logs out;
                        // any other code, including -1, shows the technical-error alert.
                        when (errorCode) {
                            5101 -> fetchUpcomingQuiz(user.accessToken)
                            5124 -> {
                                screen.hideLoading()
                                screen.showLongAlert(R.string.Standby_SessionExpire_Alert)
                                logout()
                            }
                            else -> {
                                screen.hideLoading()
                                screen.showLongAlert(R.string.Common_TechnicalError_Alert)
                            }
                        }
                    }
                } else {
                    logout()
                }
            }

            override fun onFailure(call: Call<CoreJoinProgramModel>?, t: Throwable?) {
                screen.showLongAlert(R.string.Common_TechnicalError_Alert)
                screen.hideLoading()
            }
        })
    }

    /**
     * With silent set the profile is only stored and shown; otherwise it also chains the quiz
     * fetch, the level-up and the streak check. transformStreak calls this with true so the
     * refresh does not restart that chain.
     */
    override fun refreshUser(silent: Boolean) {
        val user = UserStorage.getUser()
        if (user != null) {
            apiHelper.getUserService(false).getProfile()
                    .enqueue(object : Callback<CoreUserModel> {

                        override fun onResponse(call: Call<CoreUserModel>?, response: Response<CoreUserModel>?) {
                            val data = response?.body()?.data
                            if (data != null) {
                                // This fresh user shadows the outer one, and its access token is
                                // the one passed on.
                                val user = User.fromUserData(data)
                                UserStorage.setUser(user)
                                screen.showUser(user)

                                // fetchUpcomingQuiz only enqueues, so showLevelUp and checkStreak
                                // run at once without waiting for the quiz response.
                                if (!silent) {
                                    fetchUpcomingQuiz(user.accessToken)
                                    showLevelUp()
                                    checkStreak()
                                }
                            } else {
                                val errorCode = response?.errorBody()?.let { ErrorParser.parseError(it) }?.code ?: -1
                                when (errorCode) {
                                    // 5135 shows the inactive alert, 5124 tracks an analytics
                                    // event and then logs out, and any other code, including -1,
                                    // shows the unstable-internet alert.
                                    5135 -> {
                                        screen.hideLoading()
                                        screen.showInactiveAlert()
                                    }
                                    5124 -> {
                                        AnalyticsTracker.trackEvent("Access token expiry")
                                        logout()
                                    }
                                    else -> {
                                        screen.showAlert(R.string.Common_InternetUnstable_Alert)
                                    }
                                }
                            }
                        }

                        override fun onFailure(call: Call<CoreUserModel>?, t: Throwable?) {
                            if (t != null) {
                                // The endpoint path is logged when the throwable has no message.
                                logError(t.message ?: "@GET(/v2/user/profile)")
                            }
                        }
                    })
        } else {
            logout()
        }
    }

    /**
     * A stored expPoint of -1 is the only trigger for offering the streak transform.
     */
    private fun checkStreak() {
        val user = UserStorage.getUser()
        if (user != null && user.expPoint == -1) {
            fetchStreakTransform()
        }
    }

    /**
     * Sends false in BodyTransformStreak to fetch the transform offer, where transformStreak sends
     * true to the same endpoint; a failure or an empty body shows nothing.
     */
    private fun fetchStreakTransform() {
        val user = UserStorage.getUser()
        if (user != null) {
            apiHelper.getUserService()
                    .transformStreak(BodyTransformStreak(false))
                    .enqueue(object : Callback<CoreStreakTransformModel> {

                        override fun onResponse(call: Call<CoreStreakTransformModel>?, response: Response<CoreStreakTransformModel>?) {
                            val data = response?.body()?.data
                            if (data != null) {
                                val streakTransform = StreakTransform.fromStreakTransformData(data)
                                screen.showStreakTransform(streakTransform)
                            }
                        }

                        override fun onFailure(call: Call<CoreStreakTransformModel>?, t: Throwable?) {
                        }
                    })
        }
    }

    /**
     * Expects the StreakTransform received from fetchStreakTransform; every response, with or
     * without a body, ends in a silent refresh that reloads the stored user.
     */
    fun transformStreak(streakTransform: StreakTransform) {
        val user = UserStorage.getUser()
        if (user != null) {
            apiHelper.getUserService()
                    .transformStreak(BodyTransformStreak(true))
                    .enqueue(object : Callback<CoreStreakTransformModel> {

                        override fun onResponse(call: Call<CoreStreakTransformModel>?, response: Response<CoreStreakTransformModel>?) {
                            // The level-up shown comes from the transform fetched earlier, not
                            // from this response, and appears once this response confirms it.
                            val levelUpData = response?.body()?.data?.let { streakTransform.levelUpData }
                            if (levelUpData != null) {
                                screen.showLevelUp(levelUpData)
                            }
                            refreshUser(true)
                        }

                        override fun onFailure(call: Call<CoreStreakTransformModel>?, t: Throwable?) {
                        }
                    })
        }
    }

    /**
     * Reached when no user is stored and on the 5124 paths in joinProgram and refreshUser.
     */
    fun logout() {
        // Clears stored user data before the screen opens login.
        UserStorage.clear()
        screen.openLogin()
    }

    /**
     * Wraps the message in a single error_message parameter for the analytics event.
     */
    private fun logError(message: String) {
        val params = mutableMapOf<String, String>().apply {
            put("error_message", message)
        }
        AnalyticsTracker.trackEvent("Something went wrong", params)
    }

}

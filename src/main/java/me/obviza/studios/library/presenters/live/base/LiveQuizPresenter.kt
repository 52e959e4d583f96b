/*
 * Runs the viewer's side of a live quiz broadcast. Socket events arrive through onEvent and become
 * screen calls, while per-program progress is kept in the shared LiveJourneyManager object:
 * questions by id, lives, extra lives, answer permission, the winner flag and surveys. Questions
 * and answer results come as JSON in the first element of an event array, may be wrapped in an
 * AES-CTR payload, and are matched by id so each result can mark the choices the player picked.
 * Answers, chat, survey replies, extra-life spending and streak activation go out through
 * ApiServices, and their replies feed LiveJourneyManager and analytics. startSocket must run
 * first: a CONNECTION event then emits REGISTRATION, REGISTRATION_ACK resets the reconnect budget,
 * and error events schedule delayed reconnects up to maxReconnectAttempts.
 */
package me.obviza.studios.library.presenters.live.base

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.ext.rtmp.RtmpDataSourceFactory
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory
import com.google.android.exoplayer2.source.MediaSource
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.hls.HlsMediaSource
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.common.util.Hex
import com.google.gson.Gson
import java.util.Random
import java.util.Timer
import java.util.TimerTask
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.AnalyticsTracker
import me.obviza.studios.library.commons.ConfigurationStore
import me.obviza.studios.library.commons.DateUtils
import me.obviza.studios.library.commons.LevelUpStorage
import me.obviza.studios.library.commons.MoneyFormatter
import me.obviza.studios.library.commons.PrefsHelper
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.commons.quiz.QuizTypes
import me.obviza.studios.library.socket.ApiServices
import me.obviza.studios.library.socket.ApiClient
import me.obviza.studios.library.socket.ConnectionState
import me.obviza.studios.library.socket.FailureListener
import me.obviza.studios.library.socket.ErrorParser
import me.obviza.studios.library.socket.EventListener
import me.obviza.studios.library.socket.CallExecutor
import me.obviza.studios.library.socket.SocketEvent
import me.obviza.studios.library.socket.SocketManager
import me.obviza.studios.library.entites.ActiveLiveData
import me.obviza.studios.library.entites.AkamaiData
import me.obviza.studios.library.entites.AppLink
import me.obviza.studios.library.entites.AppLinkData
import me.obviza.studios.library.entites.BodyAnswerRequest
import me.obviza.studios.library.entites.BodyMessageRequest
import me.obviza.studios.library.entites.BodyRegistrationSocket
import me.obviza.studios.library.entites.BodyRoundActive
import me.obviza.studios.library.entites.BodySpentExtraLife
import me.obviza.studios.library.entites.BodySurveyRequest
import me.obviza.studios.library.entites.Choice
import me.obviza.studios.library.entites.CoreAnswerModel
import me.obviza.studios.library.entites.CoreDefaultModel
import me.obviza.studios.library.entites.CoreRoundActiveModel
import me.obviza.studios.library.entites.LEVEL
import me.obviza.studios.library.entites.LiveSurveyData
import me.obviza.studios.library.entites.Message
import me.obviza.studios.library.entites.MessageData
import me.obviza.studios.library.entites.ProgramResult
import me.obviza.studios.library.entites.ProgramResultData
import me.obviza.studios.library.entites.QuestionData
import me.obviza.studios.library.entites.QuestionResultData
import me.obviza.studios.library.entites.Quiz
import me.obviza.studios.library.entites.QuizResult
import me.obviza.studios.library.entites.RoundActive
import me.obviza.studios.library.entites.Survey
import me.obviza.studios.library.entites.SurveyChoice
import me.obviza.studios.library.entites.SurveyData
import me.obviza.studios.library.entites.SurveyDataList
import me.obviza.studios.library.entites.SurveyResult
import me.obviza.studios.library.entites.SurveyResultChoice
import me.obviza.studios.library.entites.UpcomingQuiz
import me.obviza.studios.library.entites.User
import me.obviza.studios.library.entites.WinnerData
import me.obviza.studios.library.entites.configuration.BuildConfiguration
import me.obviza.studios.library.presenters.live.mode.ProgramMode
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Presenter registered with SocketManager as its EventListener in startSocket, so every socket
 * event for the program reaches onEvent here. Most game progress lives in LiveJourneyManager
 * rather than in fields of this class, and that state is shared by anything else that reads that
 * object. Constructing an instance already starts the journey for liveQuizData.
 */
open class LiveQuizPresenter(
    private val screen: LiveProgramContract.LiveProgramView,
    private val user: User,
    private val liveQuizData: UpcomingQuiz
) : EventListener, LiveProgramContract.LiveSocketView {

    private val apiHelper: ApiServices by lazy { ApiServices }

    /**
     * The !! throws on first access if ConfigurationStore holds no configuration. Because the
     * property is lazy, that access happens when the first CONNECTION event builds the
     * registration body.
     */
    private val buildConfiguration: BuildConfiguration by lazy { ConfigurationStore.getConfiguration()!!.buildConfiguration }

    /**
     * Starts at 1 and is replaced by the number of each new question. It feeds analytics, the
     * extraLifePermitTill cut-off and the question-6 limit in activateStreak.
     */
    private var currentQuestionNumber = 1

    /**
     * Last text this user posted, admins included. sendMessage rejects an identical text from a
     * non-admin with a toast.
     */
    private var lastSentMessage: String
    /**
     * Shown as the ping after a connection loss. Reaching it counts as a ping timeout in
     * updatePingDisplay.
     */
    private val maxPing = 999
    /**
     * Only the latest incoming chat text is remembered, so only a repeat of the immediately
     * previous message is dropped.
     */
    private var lastChatMessage: String
    /**
     * Id of the latest question handled. A QUESTION_ASKED event with the same id returns early, so
     * a repeated delivery does not reset choices or redraw the question.
     */
    private var lastQuizId: String
    /**
     * Same guard for ANSWERED events: a result whose id equals the previous one is ignored.
     */
    private var lastResultId: String
    /**
     * Newest message sits at index 0. The list is mutated only inside the main-thread post in
     * addMessage.
     */
    private val messages = mutableListOf<Message>()
    /**
     * Holds the id of every choice of the latest survey, in the order they were shown.
     * handleSurveyResult uses it to put result choices in that order.
     */
    private val selectedChoiceIds = mutableListOf<String>()
    /**
     * Becomes true once a program result has been shown, so later PROGRAM_RESULT events are
     * ignored.
     */
    private var resultReceived = false
    /**
     * The waiting dialog is shown at most once per presenter, however many times answering gets
     * switched off.
     */
    private var waitingShown = false
    private var pingHidden = false
    /**
     * Set only after a successful activateRound reply that carries a lastQuizId. Until then
     * activateStreak may send the request again on later questions or results.
     */
    private var streakUpdated = false
    /**
     * Cleared by PROGRAM_FINISH, DUPLICATED_JOIN or setShouldReconnect(false). onConnectionLost
     * reads it before scheduling another startSocket.
     */
    private var shouldReconnect = true
    /**
     * Starts at 1, goes up by one for each scheduled reconnect and returns to 1 on
     * REGISTRATION_ACK. With a limit of 10, losses at counts 1 through 10 each schedule a
     * reconnect, and the next loss at count 11 calls showRetry instead.
     */
    private var reconnectAttempts = 1
    private val maxReconnectAttempts = 10
    /**
     * Tracks UNDEFINE, SUCCESS, LOST or CONNECTING. The connection banner is only shown when this
     * state changes, so repeated events do not re-show the same message.
     */
    private var socketState: ConnectionState

    /**
     * Holds the value from the last PONG, a random 55 to 79 after registration, or maxPing after a
     * loss. It is also copied into analytics events.
     */
    private var ping = 0
    /**
     * Counts consecutive updatePingDisplay calls that saw maxPing or more. Any lower ping resets
     * it.
     */
    private var pingTimeoutCount = 0
    private var listener: SurveyListener? = null

    /**
     * The journey is started with liveQuizData before a JOIN event is recorded with the current
     * ISO timestamp, so that record belongs to this program.
     */
    init {
        lastSentMessage = ""
        lastChatMessage = ""
        lastQuizId = ""
        lastResultId = ""
        socketState = ConnectionState.UNDEFINE
        LiveJourneyManager.startJourney(liveQuizData)
        LiveJourneyManager.trackEvent("JOIN", "event_at", DateUtils.currentIsoTimestamp())
    }

    fun getUser(): User = user

    fun getQuizData(): UpcomingQuiz = liveQuizData

    /**
     * While true, updatePingDisplay neither updates the screen nor the timeout counter.
     */
    fun setPingHidden(value: Boolean) {
        pingHidden = value
    }

    fun setListener(value: SurveyListener?) {
        listener = value
    }

    /**
     * Only consulted inside onConnectionLost. Setting it to false stops reconnects scheduled after
     * that point, but a reconnect timer already running still calls startSocket.
     */
    fun setShouldReconnect(value: Boolean) {
        shouldReconnect = value
    }

    /**
     * Second observer for surveys, called next to the matching screen methods in showSurvey,
     * handleSurveyResult and answerSurvey.
     */
    interface SurveyListener {
        fun onSurveyAsk(survey: Survey)
        fun onSurveyResult(result: SurveyResult)
        fun onSurveyChoiceAnswered(askId: String, choiceId: String)
    }

    /**
     * The listener is set before connecting so no event is lost. When SocketManager already
     * reports a connection, CONNECTION is fed to onEvent directly so REGISTRATION is still emitted
     * for this presenter.
     */
    override fun startSocket(reconnect: Boolean) {
        SocketManager.setListener(this)
        SocketManager.connect(reconnect)
        if (SocketManager.isConnected()) onEvent(SocketEvent.CONNECTION, arrayOf<Any>())
    }

    /**
     * Every data-carrying event expects an Array whose first element is a JSON string read with
     * Gson. When data is not an array the event does nothing. Event types not listed fall into the
     * empty else branch.
     */
    override fun onEvent(event: SocketEvent, data: Any) {
        when (event) {
            // Clears shouldReconnect first, so disconnect events that follow the end of the
            // program do not start reconnecting.
            SocketEvent.PROGRAM_FINISH -> {
                shouldReconnect = false
                val map = mutableMapOf<String, Any>()
                map["game_id"] = liveQuizData.id
                map["game_format"] = ProgramMode.fromType(liveQuizData.quizType)
                AnalyticsTracker.trackEvent("End game watcher", map)
                // A random delay of 10 to 2999 ms spreads out the end of the program for viewers.
                screen.finishAfter((Random().nextInt(2990) + 10).toLong())
            }

            // Question flow: drop duplicates by id, store the question, and compare the count of
            // stored questions with the question number to decide whether this player may still
            // answer. Choices are then marked selectable or disabled, and the question is shown.
            SocketEvent.QUESTION_ASKED -> {
                if (data is Array<*>) {
                    val parsed = parseQuizMessage(data)
                    if (lastQuizId == parsed.id) {
                        return
                    }
                    lastQuizId = parsed.id
                    // Stored before the size check below, so quizMap.size already includes this
                    // question when it is compared.
                    storeQuiz(parsed)
                    currentQuestionNumber = parsed.number.toInt()
                    // A size different from the question number means earlier questions were never
                    // received. For example, joining at question 3 gives a map size of 1 against
                    // number 3, so answering is switched off. Nothing in this class switches it
                    // back on.
                    if (LiveJourneyManager.quizMap.size != currentQuestionNumber) {
                        // The waiting dialog is only shown when answering goes from allowed to not
                        // allowed.
                        if (LiveJourneyManager.isAnswerAllowed) {
                            showWaitingDialog()
                        }
                        LiveJourneyManager.isAnswerAllowed = false
                    }
                    val answerDisabled = isEliminated() || !LiveJourneyManager.isAnswerAllowed
                    val iterator: Iterator<Choice> = parsed.choices.iterator()
                    while (iterator.hasNext()) {
                        iterator.next().state = if (!answerDisabled) ChoiceState.SELECTABLE else ChoiceState.DISABLED
                    }
                    // Past the permitted question number, remaining extra lives are set to 0. With
                    // extraLifePermitTill at 5, question 6 clears them.
                    if (currentQuestionNumber > liveQuizData.extraLifePermitTill.toInt()) {
                        LiveJourneyManager.extraLife = 0
                    }
                    // Per-question flags are reset here because submitAnswer,
                    // useExtraLifeOrEliminate and checkMissedAnswer read and set them later on
                    // this same Quiz object stored in quizMap.
                    parsed.isAnswerAllow = LiveJourneyManager.isAnswerAllowed
                    parsed.spentExtraLife = false
                    parsed.isAnswered = false
                    screen.showQuiz(parsed, !answerDisabled)
                    LiveJourneyManager.trackEvent(
                        "QUESTION",
                        "question_number",
                        parsed.number.toInt(),
                        true
                    )
                    // Called on every question and every result. The guards inside activateStreak
                    // decide whether a request is actually sent.
                    activateStreak()
                }
            }

            // ERROR and DISCONNECT both pass -4, CONNECTION_ERROR passes -2 and CONNECTION_TIMEOUT
            // passes -3 to onConnectionLost. The code reaches screen.showConnectionError and the
            // reason string goes to analytics.
            SocketEvent.ERROR -> {
                onConnectionLost(-4, "SocketEvent.ERROR")
            }

            SocketEvent.DISCONNECT -> {
                onConnectionLost(-4, "SocketEvent.DISCONNECT")
            }

            SocketEvent.CONNECTION_ERROR -> {
                onConnectionLost(-2, "SocketEvent.CONNECTION_ERROR")
            }

            SocketEvent.CONNECTION_TIMEOUT -> {
                onConnectionLost(-3, "SocketEvent.CONNECTION_TIMEOUT")
            }

            // The first element is read as an Int. A non-numeric value makes Gson throw, and
            // nothing here catches it.
            SocketEvent.PONG -> {
                if (data is Array<*>) {
                    ping = Gson().fromJson(data[0].toString(), Int::class.java)
                    updatePingDisplay()
                }
            }

            SocketEvent.APP_LINK_FIRE -> {
                if (data is Array<*>) {
                    handleAppLinkFire(data)
                }
            }

            // An array payload is required, but its contents are not read.
            SocketEvent.APP_LINK_DISMISS -> {
                if (data is Array<*>) {
                    handleAppLinkDismiss()
                }
            }

            // Messages whose sender id equals this user's are skipped because postMessage already
            // added them locally. A text equal to the previous incoming one is also skipped. Parse
            // failures are swallowed.
            SocketEvent.CHAT_MESSAGE -> {
                try {
                    if (data is Array<*>) {
                        val messageResult = Gson().fromJson(
                            data[0].toString(),
                            MessageData::class.java
                        )
                        val message = Message.fromMessageData(messageResult)
                        if (message != null) {
                            message.isMe = message.senderId == user.userId
                            if (!message.isMe && lastChatMessage != message.message) {
                                lastChatMessage = message.message
                                addMessage(message)
                            }
                        }
                    }
                } catch (ignored: Exception) {
                }
            }

            // Registration carries the user id, the current auth token from ApiClient and the
            // configured app id. The first time buildConfiguration is read is here.
            SocketEvent.CONNECTION -> {
                SocketManager.emitEvent(
                    SocketEvent.REGISTRATION,
                    Gson().toJson(
                        BodyRegistrationSocket(
                            user.userId,
                            ApiClient.instance.authToken,
                            buildConfiguration.appId
                        )
                    )
                )
            }

            SocketEvent.DISMISS_DIALOG -> {
                screen.showNextQuiz()
            }

            // Builds the winner list shown to this player. If the user is in the server's list,
            // they are moved to the front. If not, they still count as a winner when every
            // question up to finalQuizNumber was passed by a correct answer or a spent extra life.
            SocketEvent.PROGRAM_RESULT -> {
                try {
                    if (!resultReceived) {
                        if (data is Array<*>) {
                            val resultData = Gson().fromJson(
                                data[0].toString(),
                                ProgramResultData::class.java
                            )
                            val programResult = ProgramResult.fromProgramResultData(resultData)
                            val winners = programResult.winners.toMutableList()
                            if (!winners.isEmpty()) {
                                var currentWinner: WinnerData? = null
                                val iterator: Iterator<WinnerData> = winners.iterator()
                                while (iterator.hasNext()) {
                                    val winner = iterator.next()
                                    // A winner entry with a null userId is compared as an empty
                                    // string, so it never matches a real user id.
                                    if ((winner.userId ?: "") == user.userId) {
                                        currentWinner = winner
                                        break
                                    }
                                }
                                if (currentWinner != null) {
                                    LiveJourneyManager.isWinner = true
                                    // The user's own entry is removed here so it can be re-added
                                    // at index 0 with this device's name, picture, level and
                                    // prizeEach.
                                    winners.remove(currentWinner)
                                } else {
                                    // Counts stored questions that were answered correctly or
                                    // saved by an extra life. For example, a finalQuizNumber of 12
                                    // with 12 such questions makes the user a winner. The size > 0
                                    // check stops a final number of 0 from matching an empty
                                    // count.
                                    var size = 0
                                    for (value in LiveJourneyManager.quizMap.values) {
                                        if (value.isAnswerCorrect || value.spentExtraLife) {
                                            size++
                                        }
                                    }
                                    val finalNumber = programResult.finalQuizNumber
                                    if (size > 0 && size == finalNumber) {
                                        LiveJourneyManager.isWinner = true
                                    }
                                }
                                // This insert only runs inside the non-empty winners branch.
                                // isWinner may also have been set by another code path before this
                                // event.
                                if (LiveJourneyManager.isWinner) {
                                    val prizeEach = programResult.prizeEach
                                    winners.add(
                                        0,
                                        WinnerData(
                                            user.userId,
                                            user.name,
                                            user.profileUrl,
                                            prizeEach,
                                            LEVEL.getStringFromEnum(user.level)
                                        )
                                    )
                                }
                            }
                            // The result is copied with the adjusted list, so the parsed
                            // ProgramResult itself is not changed.
                            screen.showProgramResult(programResult.copy(winners = winners), liveQuizData.amount.toInt())
                            // Set only after the result is shown. If an exception is thrown before
                            // this line, it stays false and a later PROGRAM_RESULT is processed
                            // again.
                            resultReceived = true
                            if (LiveJourneyManager.isWinner) {
                                screen.showRateUs()
                            }
                            LiveJourneyManager.trackEvent(
                                "WINNER",
                                "is_winner",
                                LiveJourneyManager.isWinner,
                                true
                            )
                        }
                    }
                } catch (ex: Exception) {
                    ex.printStackTrace()
                }
            }

            // Result flow: drop duplicate ids, update the lives display when an extra life saved
            // this question, fill percents and states through applyResult, show the result, and
            // show progress if the player was eliminated on this question.
            SocketEvent.ANSWERED -> {
                if (data is Array<*>) {
                    val parsed = parseQuizAnswerMessage(data)
                    if (lastResultId == parsed.id) {
                        return
                    }
                    lastResultId = parsed.id
                    val questionNumber = parsed.number.toInt()
                    // A matching size means the player has every question so far. When an extra
                    // life was spent on this one, lives are redrawn with animation, and the
                    // extra-life notice is shown while the spent count is below maxSpentExtraLife.
                    if (LiveJourneyManager.quizMap.size == questionNumber) {
                        val prev = LiveJourneyManager.quizMap[parsed.id]
                        if (prev != null) {
                            if (prev.spentExtraLife) {
                                showStatus(true)
                            }
                            if (prev.spentExtraLife && LiveJourneyManager.spentExtraLife < LiveJourneyManager.maxSpentExtraLife) {
                                screen.showExtraLifeUsed()
                            }
                        }
                    } else {
                        // A mismatch turns answering off in the same way as in QUESTION_ASKED.
                        if (LiveJourneyManager.isAnswerAllowed) {
                            showWaitingDialog()
                        }
                        LiveJourneyManager.isAnswerAllowed = false
                    }
                    // applyResult must run before showQuizResult because it writes the percent and
                    // state fields the screen reads.
                    applyResult(parsed)
                    screen.showQuizResult(parsed)
                    logSolution(parsed)
                    // overAtQuizNumber is set by useExtraLifeOrEliminate. The progress screen
                    // shows how many stored questions were passed, out of the program's total
                    // question count.
                    if (LiveJourneyManager.overAtQuizNumber == questionNumber && isEliminated()) {
                        var passedCount = 0
                        for (quiz in LiveJourneyManager.quizMap.values) {
                            if (quiz.isAnswerCorrect || quiz.spentExtraLife) {
                                passedCount++
                            }
                        }
                        screen.showProgress(passedCount, liveQuizData.totalQuestion.toInt())
                        logGameEvent("Eliminated")
                    }
                    activateStreak()
                }
            }

            // Resets the reconnect budget. The success banner is shown only when the previous
            // state was not SUCCESS.
            SocketEvent.REGISTRATION_ACK -> {
                reconnectAttempts = 1
                if (socketState != ConnectionState.SUCCESS) {
                    screen.showConnectionState(
                        R.string.Live_ConnectionSuccess_Text,
                        R.color.socketSuccessColor
                    )
                }
                socketState = ConnectionState.SUCCESS
                // hideConnectionState runs 1.4 s later on a Timer thread, not on the main thread.
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        screen.hideConnectionState()
                    }
                }, 1400L)
                // A random placeholder ping of 55 to 79 is shown until the first PONG arrives.
                initPing()
            }

            // shouldReconnect is cleared before disconnecting, so a later loss does not schedule a
            // reconnect. The screen then shows its exit.
            SocketEvent.DUPLICATED_JOIN -> {
                shouldReconnect = false
                logKicked("SocketEvent.DUPLICATED_JOIN")
                SocketManager.disconnect()
                screen.showExit()
            }

            // Formats the active player count for display and ends the loading state. Parse errors
            // are printed and skipped.
            SocketEvent.ACTIVE_LIVE_USERS -> {
                if (data is Array<*>) {
                    try {
                        val activeData = data[0].toString()
                        screen.showActivePlayers(
                            MoneyFormatter.formatNumber(
                                Gson().fromJson(
                                    activeData,
                                    ActiveLiveData::class.java
                                ).numberOfActiveLive
                            )
                        )
                        screen.showLoadingEnd()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }


            // Only the first ask of the list is shown. A null list or a null asks field is
            // ignored.
            SocketEvent.SURVEY_ASKED -> if (data is Array<*>) {
                val surveyList = Gson().fromJson(
                    data[0].toString(),
                    SurveyDataList::class.java
                )
                if (surveyList != null) {
                    val asks = surveyList.asks
                    if (asks != null) {
                        showSurvey(surveyList.surveyId, asks.first())
                    }
                }
            }

            // A null parse result is ignored. Otherwise percentages are computed and both the
            // listener and the screen are notified.
            SocketEvent.SURVEY_RESULT -> if (data is Array<*>) {
                val surveyData = Gson().fromJson(
                    data[0].toString(),
                    SurveyData::class.java
                )
                if (surveyData != null) {
                    handleSurveyResult(surveyData)
                }
            }

            else -> {}
        }
    }

    /**
     * Packs the quiz id, the mode derived from quizType, the user id and the live URL into one
     * AkamaiData value.
     */
    fun getAkamaiData(): AkamaiData {
        return AkamaiData(
            liveQuizData.id,
            ProgramMode.fromType(liveQuizData.quizType),
            user.userId,
            liveQuizData.liveUrl
        )
    }

    /**
     * Draws the lives without animation.
     */
    fun onStart() {
        showStatus(false)
    }

    /**
     * Adds one extra life locally and redraws the lives with animation. Nothing is sent to the
     * server here.
     */
    fun onExtraLifeWatched() {
        LiveJourneyManager.extraLife = LiveJourneyManager.extraLife + 1
        showStatus(true)
    }

    private fun showWaitingDialog() {
        if (!waitingShown) {
            waitingShown = true
            screen.showWaiting()
        }
    }

    /**
     * Picks a value from 55 to 79 inclusive, since nextInt(25) returns 0 to 24.
     */
    fun initPing() {
        ping = Random().nextInt(25) + 55
        updatePingDisplay()
    }

    // region Survey
    private fun showSurvey(surveyId: String, askData: SurveyData) {
        val parsed = Survey.fromSurveyData(surveyId, askData)
        selectedChoiceIds.clear()
        val iterator: Iterator<SurveyChoice> = parsed.choices.iterator()
        while (iterator.hasNext()) {
            selectedChoiceIds.add(iterator.next().id)
        }
        LiveJourneyManager.surveyList.add(LiveSurveyData(parsed.askId))
        screen.showSurvey(parsed)
        listener?.onSurveyAsk(parsed)
    }

    /**
     * Reorders result choices to the order the survey showed them. Ids missing from the result are
     * dropped, and if no id matches at all, the server order is kept. Each percent is respondents
     * * 100 / totalRespondents. For example, 30 of 120 gives 25.0, and 0 of 0 gives NaN, which
     * becomes 0.0.
     */
    private fun handleSurveyResult(data: SurveyData) {
        val surveyResult = SurveyResult.fromSurveyData(data)
        val list = ArrayList<SurveyResultChoice>()
        val iterator: Iterator<String> = selectedChoiceIds.iterator()
        while (iterator.hasNext()) {
            val id = iterator.next()
            val choiceIterator: Iterator<SurveyResultChoice> = surveyResult.choices.iterator()
            while (true) {
                if (choiceIterator.hasNext()) {
                    val choice = choiceIterator.next()
                    if (choice.id == id) {
                        list.add(choice)
                        break
                    }
                } else {
                    break
                }
            }
        }
        if (!list.isEmpty()) {
            surveyResult.choices = list
        }
        val resultIterator: Iterator<SurveyResultChoice> = surveyResult.choices.iterator()
        while (resultIterator.hasNext()) {
            val resultChoice = resultIterator.next()
            val respondents = resultChoice.respondents.toFloat().toDouble()
            val totalRespondents = surveyResult.totalRespondents.toFloat().toDouble()
            var percent = (respondents * 100.0) / totalRespondents
            if (java.lang.Double.isNaN(percent)) {
                percent = 0.0
            }
            resultChoice.percent = percent
        }
        listener?.onSurveyResult(surveyResult)
        screen.showSurveyResult(surveyResult)
    }

    // region App Link
    private fun handleAppLinkFire(data: Array<*>) {
        val appLink =
            AppLink.fromAppLinkData(
                data[0].toString().let { json ->
                    Gson().fromJson(
                        json,
                        AppLinkData::class.java
                    )
                })
        screen.openAppLink(appLink)
    }

    private fun handleAppLinkDismiss() {
        screen.hideAppLink()
    }

    /**
     * Every loss logs a kick, reports the error code, disconnects, sets ping to maxPing and shows
     * poor connection. The LOST banner only appears when the state is not already LOST or
     * CONNECTING, so a loss during a reconnect keeps the "connecting" banner.
     */
    private fun onConnectionLost(errorCode: Int, reason: String) {
        if (socketState != ConnectionState.LOST && socketState != ConnectionState.CONNECTING) {
            screen.showConnectionState(R.string.Live_ConnectionLost_Text, R.color.colorRed)
            socketState = ConnectionState.LOST
        }
        logKicked(reason)
        screen.showConnectionError(errorCode)
        SocketManager.disconnect()
        ping = maxPing
        updatePingDisplay()
        screen.showPoorConnection()
        // The reconnect runs 1.4 s later on a Timer thread, so startSocket and the screen calls
        // inside it run off the main thread.
        if (reconnectAttempts <= maxReconnectAttempts) {
            if (shouldReconnect) {
                reconnectAttempts++
                Timer().schedule(object : TimerTask() {
                    override fun run() {
                        if (socketState != ConnectionState.CONNECTING) {
                            screen.showConnectionState(
                                R.string.Live_ConnectionConnecting_Text,
                                R.color.socketReconnectColor
                            )
                            socketState = ConnectionState.CONNECTING
                        }
                        startSocket(true)
                    }
                }, 1400L)
            }
        } else {
            screen.showRetry()
        }
    }

    /**
     * The message is added to the local list before the request is sent, and the server response
     * is ignored. A failed send therefore leaves the message visible only on this device.
     */
    private fun postMessage(text: String) {
        lastSentMessage = text
        logChatSent()
        val msg = Message(
            text,
            user.userId,
            user.profileUrl,
            user.name,
            true,
            user.isAdmin,
            user.level
        )
        addMessage(msg)
        apiHelper.getProgramService().sendMessage(
            BodyMessageRequest(
                liveQuizData.id,
                user.userId,
                user.profileUrl,
                user.name,
                text,
                user.isAdmin,
                user.level.name
            )
        ).enqueue(object : Callback<CoreDefaultModel> {
            override fun onResponse(call: Call<CoreDefaultModel>?, response: Response<CoreDefaultModel>?) {
            }

            override fun onFailure(call: Call<CoreDefaultModel>?, t: Throwable?) {
            }
        })
    }

    // The chat adapter reads this list, so it is changed on the main thread only.
    private fun addMessage(message: Message) = Handler(Looper.getMainLooper()).post {
        messages.add(0, message)
        var olderRemoved = false
        // Once the list reaches 150 messages, the 50 oldest are dropped
        if (messages.size >= 150) {
            messages.subList(messages.size - 50, messages.size).clear()
            olderRemoved = true
        }
        // olderRemoved tells the screen whether old entries were dropped as well as a new one
        // inserted.
        screen.onMessagesChanged(olderRemoved)
    }

    /**
     * Shows the text in this device's chat only. Nothing is sent to the server.
     */
    private fun addLocalMessage(text: String) {
        addMessage(
            Message(
                text,
                user.userId,
                user.profileUrl,
                user.name,
                true,
                user.isAdmin,
                user.level
            )
        )
    }

    /**
     * Hands over the live list instance, which addMessage keeps changing afterwards.
     */
    fun showMessages() {
        screen.showMessages(messages)
    }

    /**
     * When parentViewer is non-empty, the real question is the decrypted JSON inside it, and the
     * outer parse is discarded.
     */
    private fun parseQuizMessage(args: Array<*>): Quiz {
        val data = Gson().fromJson(
            args[0].toString(),
            QuestionData::class.java
        )
        val parsed = Quiz.fromQuestionData(data)
        val parentViewer = parsed.parentViewer
        return if (parentViewer.isNotEmpty()) Quiz.fromQuestionData(
            Gson().fromJson(
                decryptParentViewer(parentViewer),
                QuestionData::class.java
            )
        ) else parsed
    }

    // The first 16 characters are the IV, the rest is the encoded cipher text
    private fun decryptParentViewer(parentViewer: String): String {
        // The key bytes are the UTF-8 bytes of the configured questionKey, so its byte length sets
        // the AES key size that Cipher.init accepts.
        val questionKey = ConfigurationStore.getConfiguration()?.buildConfiguration?.questionKey ?: ""
        val key =
            SecretKeySpec(questionKey.toByteArray(charset("UTF-8")), "aes-256-ctr")
        // The IV is the UTF-8 bytes of the first 16 characters. These are 16 bytes only when those
        // characters are single-byte.
        val iv = IvParameterSpec(
            parentViewer.substring(
                0,
                16
            ).toByteArray(charset("UTF-8"))
        )
        val instance = Cipher.getInstance("AES/CTR/NoPadding")
        // Mode 2 is Cipher.DECRYPT_MODE. With CTR and no padding, the output has the same length
        // as the hex-decoded input.
        instance.init(2, key, iv)
        // The text after the IV is hex-decoded, decrypted, and read back as UTF-8 JSON for Gson.
        return String(
            instance.doFinal(
                Hex.stringToBytes(
                    parentViewer.substring(
                        16,
                        parentViewer.length
                    )
                )
            ), charset("UTF-8")
        )
    }

    /**
     * Keyed by question id, so a repeat id replaces the earlier entry without changing the map
     * size.
     */
    private fun storeQuiz(quiz: Quiz) {
        LiveJourneyManager.quizMap[quiz.id] = quiz
    }

    /**
     * Uses the same wrapped-payload scheme as parseQuizMessage, but for answer results.
     */
    private fun parseQuizAnswerMessage(args: Array<*>): QuizResult {
        val data = Gson().fromJson(
            args[0].toString(),
            QuestionResultData::class.java
        )
        val parsed = QuizResult.fromQuestionData(data)
        val parentViewer = parsed.parentViewer
        return if (parentViewer.isNotEmpty()) QuizResult.fromQuestionData(
            Gson().fromJson(
                decryptParentViewer(parentViewer),
                QuestionResultData::class.java
            )
        ) else parsed
    }

    // Every choice shows at least 5 percent
    private fun applyResult(result: QuizResult) {
        // With a stored question, choices and results are paired by index, so the result list must
        // follow the stored choice order and be at least as long. The choice state then decides
        // each result state and the overall selectedChoiceState.
        val quiz = LiveJourneyManager.quizMap[result.id]
        if (quiz != null) {
            // True when the player selected no choice on this question.
            val notAnswered = quiz.choices.filter { it.state == ChoiceState.SELECTED }.isEmpty()
            for (index in 0 until quiz.choices.size) {
                val choice = quiz.choices[index]
                val choiceResult = result.choices[index]
                // The share is cut to a whole number: 3 of 200 gives 1, raised to 5, and 50 of 200
                // gives 25.
                var percent = (choiceResult.numberOfRespondents.toFloat() * 100.0 / result.totalRespondents.toFloat()).toInt()
                if (percent < 5) {
                    percent = 5
                }
                choiceResult.percent = percent
                when (choice.state) {
                    // A picked choice is CORRECT when the server marks it correct, EXTRA_LIFE when
                    // wrong but saved by an extra life, and INCORRECT otherwise.
                    ChoiceState.SELECTED -> {
                        val state = when {
                            choiceResult.isCorrectAnswer -> AnswerResult.CORRECT
                            quiz.spentExtraLife -> AnswerResult.EXTRA_LIFE
                            else -> AnswerResult.INCORRECT
                        }
                        choiceResult.state = state
                        result.selectedChoiceState = state
                    }
                    // Only an unpicked correct choice is marked. With an extra life spent, it
                    // shows EXTRA_LIFE if nothing was picked, or CORRECT next to an EXTRA_LIFE
                    // overall state. On the question where the player was eliminated, the overall
                    // state is MISSED or INCORRECT. Any other case sets NONE.
                    ChoiceState.UNSELECTED -> {
                        if (choiceResult.isCorrectAnswer) {
                            if (quiz.spentExtraLife) {
                                if (notAnswered) {
                                    choiceResult.state = AnswerResult.EXTRA_LIFE
                                    result.selectedChoiceState = AnswerResult.EXTRA_LIFE
                                } else {
                                    choiceResult.state = AnswerResult.CORRECT
                                    result.selectedChoiceState = AnswerResult.EXTRA_LIFE
                                }
                            } else if (LiveJourneyManager.overAtQuizNumber == result.number.toInt()) {
                                choiceResult.state = AnswerResult.NONE
                                if (notAnswered) {
                                    result.selectedChoiceState = AnswerResult.MISSED
                                } else {
                                    result.selectedChoiceState = AnswerResult.INCORRECT
                                }
                            } else {
                                result.selectedChoiceState = AnswerResult.NONE
                            }
                        }
                    }
                    else -> {}
                }
            }
            return
        }
        // Without a stored question, only the percentages are filled in and states are left
        // unchanged.
        for (choiceResult in result.choices) {
            var percent = (choiceResult.numberOfRespondents.toFloat() * 100.0 / result.totalRespondents.toFloat()).toInt()
            if (percent < 5) {
                percent = 5
            }
            choiceResult.percent = percent
        }
    }

    /**
     * Records a SOLUTION journey event for the result's question number.
     */
    private fun logSolution(result: QuizResult) {
        val questionNumber = result.number.toInt()
        LiveJourneyManager.trackEvent("SOLUTION", "question_number", questionNumber, true)
    }

    /**
     * Analytics event with the quiz time, current question number, ping, game id and game format.
     */
    fun logGameEvent(eventName: String) {
        val map = mutableMapOf<String, Any>()
        map["quiz_at"] = liveQuizData.standbyAt
        map["question_number"] = currentQuestionNumber
        map["ping"] = ping
        map["game_id"] = liveQuizData.id
        map["game_format"] = ProgramMode.fromType(liveQuizData.quizType)
        AnalyticsTracker.trackEvent(eventName, map)
    }

    /**
     * Sent on every connection loss and duplicate join, with the reason string.
     */
    private fun logKicked(reason: String) {
        val map = mutableMapOf<String, Any>()
        map["reason"] = reason
        map["game_id"] = liveQuizData.id
        map["game_format"] = ProgramMode.fromType(liveQuizData.quizType)
        AnalyticsTracker.trackEvent("Kicked from game", map)
    }

    private fun logChatSent() {
        val map = mutableMapOf<String, Any>()
        map["game_id"] = liveQuizData.id
        map["game_format"] = ProgramMode.fromType(liveQuizData.quizType)
        AnalyticsTracker.trackEvent("Chat message sent", map)
    }

    /**
     * Reads ping, so its value depends on whether registration or a PONG has already happened.
     */
    fun logJoin() {
        val map = mutableMapOf<String, Any>()
        map["is_answer_allowed"] = liveQuizData.isAnswerAllowed
        map["quiz_at"] = liveQuizData.standbyAt
        map["ping"] = ping
        map["game_id"] = liveQuizData.id
        map["game_format"] = ProgramMode.fromType(liveQuizData.quizType)
        AnalyticsTracker.trackEvent("Join a game", map)
    }

    /**
     * Sent each time an extra life is spent, with the current question number and ping.
     */
    private fun logLifeHack() {
        val map = mutableMapOf<String, Any>()
        map.put("quiz_at", liveQuizData.standbyAt)
        map.put("question_number", currentQuestionNumber)
        map.put("helper", "Extra Life")
        map.put("ping", ping)
        map.put("game_id", liveQuizData.id)
        map.put("game_format", ProgramMode.fromType(liveQuizData.quizType))
        AnalyticsTracker.trackEvent("Life hack", map)
    }

    /**
     * shareFrom is "Eliminated" when an overlay was drawn into the capture and "Winner" otherwise.
     */
    private fun logShareFacebook(shareFrom: String) {
        val map = mutableMapOf<String, Any>()
        map.put("share_from", shareFrom)
        map.put("game_id", liveQuizData.id)
        map.put("game_format", ProgramMode.fromType(liveQuizData.quizType))
        AnalyticsTracker.trackEvent("Share Facebook", map)
    }

    fun logRateLater() {
        val map = mutableMapOf<String, Any>()
        map.put("game_id", liveQuizData.id)
        map.put("game_format", ProgramMode.fromType(liveQuizData.quizType))
        AnalyticsTracker.trackEvent("Rate later", map)
    }

    /**
     * Used for failed answer and survey requests and for streak replies without a lastQuizId.
     */
    fun logError(errorMessage: String) {
        val map = mutableMapOf<String, Any>()
        map.put("error_message", errorMessage)
        map.put("ping", ping)
        map.put("game_id", liveQuizData.id)
        map.put("game_format", ProgramMode.fromType(liveQuizData.quizType))
        AnalyticsTracker.trackEvent("Something went wrong", map)
    }

    /**
     * Ping ranges: below 150 goes to showLowPing, 150 to 299 goes to showMediumPing, and 300 or
     * more goes to showHighPing, capped at maxPing. When the ping is hidden, the timeout counter is not
     * updated either.
     */
    private fun updatePingDisplay() {
        // The ranges are checked from the highest down, so 300 and above go to showHighPing before
        // the 150 check is reached.
        if (!pingHidden) {
            when {
                // A PONG may report more than maxPing, so the value shown is capped at 999.
                ping >= 300 -> screen.showHighPing(minOf(ping, maxPing))
                ping >= 150 -> screen.showMediumPing(ping)
                else -> screen.showLowPing(ping)
            }
            // Three updates in a row at maxPing call showPoorConnection, and every later one does
            // too until a lower ping arrives. For example, three consecutive connection losses
            // reach this call on the third.
            if (ping >= maxPing) {
                pingTimeoutCount++
                if (pingTimeoutCount >= 3) {
                    screen.showPoorConnection()
                }
            } else {
                pingTimeoutCount = 0
            }
        }
    }

    /**
     * Eliminated means the life count in LiveJourneyManager is zero or below.
     */
    private fun isEliminated(): Boolean = LiveJourneyManager.userLife <= 0

    private fun showStatus(animate: Boolean) {
        // A negative extra-life count is shown as "0".
        val extraLife = if (LiveJourneyManager.extraLife < 0) "0" else LiveJourneyManager.extraLife
            .toString()
        screen.showLives(animate, extraLife)
    }

    /**
     * Runs only while the user still has a life. It either spends an extra life and marks the
     * question as saved, or sets lives to 0 and records overAtQuizNumber, which the ANSWERED
     * handler and applyResult use to show the elimination.
     */
    fun useExtraLifeOrEliminate(quiz: Quiz) {
        if (LiveJourneyManager.userLife > 0) {
            val questionNumber = quiz.number.toInt()
            if (LiveJourneyManager.extraLife > 0) {
                quiz.spentExtraLife = true
                val map = mutableMapOf<String, Any>()
                map["question_number"] = questionNumber
                map["helper"] = QuizTypes.BonusType.EXTRA_LIFE
                LiveJourneyManager.addEventToJourney("HELPER", map, true)
                spendExtraLife(questionNumber)
            } else {
                LiveJourneyManager.userLife = 0
                LiveJourneyManager.overAtQuizNumber = quiz.number.toInt()
                LiveJourneyManager.trackEvent("ELIMINATED", "question_number", questionNumber, true)
            }
        }
    }


    /**
     * Logs the helper use, updates LiveJourneyManager through useExtraLife, and reports the
     * question number to the server. The response is ignored.
     */
    private fun spendExtraLife(questionNumber: Int) {
        logLifeHack()
        LiveJourneyManager.useExtraLife()
        apiHelper.getUserService().spendExtraLife(BodySpentExtraLife(questionNumber)).enqueue(object : Callback<CoreDefaultModel> {
            override fun onResponse(call: Call<CoreDefaultModel>?, response: Response<CoreDefaultModel>?) {
            }

            override fun onFailure(call: Call<CoreDefaultModel>?, t: Throwable?) {
            }
        })
    }

    /**
     * A request is sent only when the level system is on (on by default when configuration is
     * missing), the user joined before the start, no streak was updated yet, the user's last quiz
     * is a different one, and the current question is 6 or lower.
     */
    private fun activateStreak() {
        val enableLevelSystem =
            ConfigurationStore.getConfiguration()?.commonConfiguration?.enableLevelSystem ?: true
        if (enableLevelSystem) {
            val lastQuizId = user.lastQuizId
            if (LiveJourneyManager.wasJoinBeforeStart && !streakUpdated && lastQuizId != liveQuizData.id && currentQuestionNumber <= 6) {
                apiHelper.getUserService().activateRound(BodyRoundActive(liveQuizData.id, liveQuizData.isSpecial))
                    .enqueue(object : Callback<CoreRoundActiveModel> {
                        override fun onResponse(
                            call: Call<CoreRoundActiveModel>?,
                            response: Response<CoreRoundActiveModel>?
                        ) {
                            // On a reply with data and a non-empty lastQuizId, the streak, last
                            // quiz id and points are copied onto the user, any level-up data is
                            // stored, and the user is persisted. An empty lastQuizId is logged and
                            // leaves streakUpdated false, so a later event can send the request
                            // again.
                            val data = response?.body()?.data
                            if (data != null) {
                                val active = RoundActive.fromRoundActiveData(data)
                                if (active.lastQuizId.isNotEmpty()) {
                                    streakUpdated = true
                                    val currentStreak = user.streak
                                    val newStreak = active.streak
                                    user.streak = newStreak
                                    user.lastQuizId = active.lastQuizId
                                    user.expPoint = active.expPoint
                                    val levelUpData = data.levelUpData
                                    if (levelUpData != null && levelUpData.level != null) {
                                        LevelUpStorage.setLevelUpData(levelUpData)
                                        AnalyticsTracker.trackEvent("Level Increase")
                                    }
                                    UserStorage.setUser(user)
                                    logStreakActive(currentStreak, newStreak)
                                } else {
                                    logError("/v1/user/streak/active : lastQuizId not found")
                                }
                            }
                        }

                        override fun onFailure(call: Call<CoreRoundActiveModel>?, t: Throwable?) {
                        }
                    })
            }
        }
    }

    /**
     * Logs the streak counts before and after activation.
     */
    private fun logStreakActive(currentStreak: Int, newStreak: Int) {
        val map = mutableMapOf<String, Any>()
        map["current_streak_count"] = currentStreak
        map["new_streak_count"] = newStreak
        AnalyticsTracker.trackEvent("Streak active", map)
    }

    /**
     * Sends one request per selected choice. With no selected choice, isAnswered stays false and
     * checkMissedAnswer later treats the question as missed.
     */
    fun submitAnswer(quiz: Quiz) {
        val selectedChoices = quiz.choices.filter { it.state == ChoiceState.SELECTED }
        for (choice in selectedChoices) {
            quiz.isAnswered = true
            postAnswer(
                quiz,
                liveQuizData.id,
                quiz.id,
                quiz.number,
                choice.choiceId,
                choice.answer,
                DateUtils.currentIsoTimestamp()
            )
        }
    }

    /**
     * Correctness comes from the server reply. A wrong answer is logged and then either costs an
     * extra life or eliminates the player.
     */
    private fun onAnswerResult(quiz: Quiz, answer: String, isCorrect: Boolean, eventAt: String) {
        quiz.isAnswerCorrect = isCorrect
        if (quiz.isAnswerCorrect) {
            logAnswer(quiz.number.toInt(), QuizTypes.AnswerResult.CORRECT, answer, eventAt)
            logGameEvent("Answer correct")
        } else {
            logAnswer(quiz.number.toInt(), QuizTypes.AnswerResult.INCORRECT, answer, eventAt)
            logGameEvent("Answer incorrect")
            useExtraLifeOrEliminate(quiz)
        }
    }

    /**
     * Adds an ANSWER journey event with the result, the answer text and the time the answer was
     * sent.
     */
    private fun logAnswer(questionNumber: Int, result: QuizTypes.AnswerResult, answer: String, eventAt: String) {
        val map = mutableMapOf<String, Any>()
        map["question_number"] = questionNumber
        map["result"] = result
        map["question_answer"] = answer
        map["event_at"] = eventAt
        LiveJourneyManager.addEventToJourney("ANSWER", map, false)
    }

    /**
     * Runs only for a question that was never answered while answering was allowed and the player
     * still has a life. The journey is saved afterwards.
     */
    fun checkMissedAnswer(quiz: Quiz) {
        if (!quiz.isAnswered && LiveJourneyManager.isAnswerAllowed && !isEliminated()) {
            LiveJourneyManager.trackEvent("MISS_ANSWER", "question_number", quiz.number.toInt(), true)
            useExtraLifeOrEliminate(quiz)
            logGameEvent("Miss answer")
            LiveJourneyManager.saveJourney()
        }
    }

    /**
     * errorCode is shared between the response callback and the FailureListener. It holds -1
     * unless an error response carried a parsed code, and the FailureListener reports whatever
     * value it holds at that moment.
     */
    private fun postAnswer(
        quiz: Quiz,
        gameId: String,
        quizId: String,
        number: Number,
        choiceId: String,
        answer: String,
        eventAt: String
    ) {
        val call = apiHelper.getProgramService(5L).submitAnswer(BodyAnswerRequest(gameId, quizId, number, choiceId))
        var errorCode = -1
        CallExecutor.execute(call, object : Callback<CoreAnswerModel> {
            override fun onFailure(call: Call<CoreAnswerModel>?, t: Throwable?) {
                screen.showAnswerError(-1)
                if (t != null) {
                    val cause = t.cause
                    if (cause != null) {
                        logError(cause.toString())
                    }
                }
            }

            override fun onResponse(call: Call<CoreAnswerModel>?, response: Response<CoreAnswerModel>?) {
                // A successful response with no data body changes nothing, so the question stays
                // answered but without a correctness result.
                if (response != null && response.isSuccessful) {
                    val data = response.body()?.data
                    if (data != null) {
                        onAnswerResult(quiz, answer, data.isCorrectAnswer, eventAt)
                    }
                } else {
                    val body = response?.errorBody()
                    val errorData = if (body != null) ErrorParser.parseError(body) else null
                    errorCode = errorData?.code ?: -1
                    screen.showAnswerError(errorCode)
                }
            }
        }, object : FailureListener {
            override fun onError(throwable: Throwable) {
                val map = mutableMapOf<String, Any>()
                map["question_number"] = number.toInt()
                map["choice_id"] = choiceId
                map["error_message"] = throwable.localizedMessage
                map["error_code"] = errorCode
                LiveJourneyManager.addEventToJourney("ANSWER_ERROR", map, true)
            }
        })
    }

    /**
     * When answering is off, the extra-life and answer-status views are hidden and the disabled
     * state is shown.
     */
    fun checkAnswerAllowed() {
        if (!LiveJourneyManager.isAnswerAllowed) {
            screen.hideExtraLife()
            screen.hideAnswerStatus()
            screen.showAnswerDisabled()
        }
    }

    /**
     * The type is inferred from the last path segment. A URL ending in index.m3u8 gives HLS; any
     * other URL containing "rtmp" gives an RTMP source, and everything else returns null.
     */
    fun buildMediaSource(context: Context): MediaSource? {
        val liveUrl = liveQuizData.liveUrl
        val liveUri = Uri.parse(liveUrl)
        val contentType = Util.inferContentType(liveUri.lastPathSegment)
        var mediaSource: MediaSource? = null
        if (contentType != C.TYPE_HLS) {
            if (liveUrl.contains("rtmp")) {
                mediaSource = buildRtmpMediaSource(liveUri)
            }
        } else {
            mediaSource = buildHlsMediaSource(context, liveUri)
        }
        return mediaSource
    }

    /**
     * Uses a default data source with a user agent built from the app name and a fresh bandwidth
     * meter, wrapped in an HLS factory.
     */
    private fun buildHlsMediaSource(context: Context, uri: Uri): MediaSource {
        val dataSourceFactory = DefaultDataSourceFactory(
            context,
            Util.getUserAgent(context, context.getString(R.string.app_name)),
            DefaultBandwidthMeter()
        )
        return HlsMediaSource.Factory(dataSourceFactory).createMediaSource(uri)
    }

    /**
     * RTMP data is read as a progressive stream with the default extractors.
     */
    private fun buildRtmpMediaSource(uri: Uri): MediaSource {
        val dataSourceFactory = RtmpDataSourceFactory()
        val extractorsFactory = DefaultExtractorsFactory()
        return ProgressiveMediaSource.Factory(dataSourceFactory, extractorsFactory).createMediaSource(uri)
    }

    /**
     * Newlines are removed and the text trimmed before any check. Admins post without checks.
     * Others are stopped on an exact repeat or more than 50 characters. Text holding the user's
     * referral code, checked against the raw message, or a listed word, checked against name plus
     * text, is only shown locally.
     */
    fun sendMessage(context: Context, message: String) {
        val text = message.replace("\n", "").trim()
        if (user.isAdmin) {
            postMessage(text)
        } else if (lastSentMessage == text) {
            screen.showToast(context.getString(R.string.Live_ChatRepeat_Text))
        } else if (text.length > 50) {
            screen.showToast(context.getString(R.string.Live_ChatLimited_Text))
        } else if (user.referralCode.isNotEmpty() && message.contains(user.referralCode)) {
            addLocalMessage(text)
        } else if (containsRudeWord(context, user.name + text)) {
            Log.d("Kestrel", "Rude Word : $text")
            addLocalMessage(text)
        } else {
            Log.d("Kestrel", "Polite Word : $text")
            postMessage(text)
        }
    }

    /**
     * Lower-cases the text and removes spaces and dots before a substring check, so "B a.d" is
     * compared as "bad". If reading the word list throws, the result stays true and the message is
     * kept local.
     */
    private fun containsRudeWord(context: Context, text: String): Boolean {
        var isRude = true
        try {
            val rudeWords = context.resources.getStringArray(R.array.rude_list).toList()
            val normalized = text.toLowerCase().replace(" ", "").replace(".", "")
            isRude = rudeWords.any { normalized.contains(it.toLowerCase()) }
        } catch (e: Exception) {
        }
        return isRude
    }

    /**
     * Records FINISH with the current time before uploading the journey, so the upload includes
     * it.
     */
    fun finishProgram() {
        LiveJourneyManager.trackEvent("FINISH", "event_at", DateUtils.currentIsoTimestamp())
        LiveJourneyManager.uploadJourney()
    }

    /**
     * Draws 500 ms later through a Handler on the calling thread's looper. With an overlay, the
     * root image is dimmed with black at alpha 80 and the overlay is centred on it: a 1080x1920
     * root with an 800x600 overlay places it at (140, 660). Both bitmaps are recycled right after
     * shareImage returns. Any exception ends in onCaptureError.
     */
    override fun captureScreen(rootView: View, overlayView: View?) {
        screen.onCaptureStart()
        Handler().postDelayed({
            try {
                val width = rootView.width
                val height = rootView.height
                val rootBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                val canvas = Canvas(rootBitmap)
                rootView.draw(canvas)
                var overlayBitmap: Bitmap? = null
                if (overlayView != null) {
                    val overlayWidth = overlayView.width
                    val overlayHeight = overlayView.height
                    val bitmap = Bitmap.createBitmap(overlayWidth, overlayHeight, Bitmap.Config.ARGB_8888)
                    overlayBitmap = bitmap
                    val overlayCanvas = Canvas(bitmap)
                    overlayView.draw(overlayCanvas)
                    canvas.drawColor(Color.argb(80, 0, 0, 0))
                    canvas.drawBitmap(
                        bitmap,
                        (width - overlayWidth) * 0.5f,
                        (height - overlayHeight) * 0.5f,
                        null
                    )
                    logShareFacebook("Eliminated")
                } else {
                    logShareFacebook("Winner")
                }
                screen.shareImage(rootBitmap)
                rootBitmap.recycle()
                overlayBitmap?.recycle()
            } catch (e: Exception) {
                e.printStackTrace()
                screen.onCaptureError()
            }
        }, 500L)
    }

    fun disableRateUsDialog(context: Context) {
        // Stores false under the rate-us preference key.
        PrefsHelper.putPref(context, "allowShowRateUsDialogKey", false)
    }

    /**
     * Logs the star count with the game id and format.
     */
    fun logRateUs(stars: Int) {
        val map = mutableMapOf<String, Any>()
        map["stars"] = stars
        map["game_id"] = liveQuizData.id
        map["game_format"] = ProgramMode.fromType(liveQuizData.quizType)
        AnalyticsTracker.trackEvent("Rate us", map)
    }

    /**
     * Only the first choice flagged as the answer is reported to the listener, stored on the
     * matching surveyList entry and submitted with the extraLifeGiven flag. The survey is hidden 3
     * s later whether or not a choice was flagged. CountDownTimer posts through a Handler, so this
     * must be called on a thread with a Looper.
     */
    fun answerSurvey(survey: Survey) {
        val service = apiHelper.getProgramService(5L)
        val answeredChoice = survey.choices.firstOrNull { it.isAnswer }
        if (answeredChoice != null) {
            listener?.onSurveyChoiceAnswered(survey.askId, answeredChoice.id)
            val surveyData = LiveJourneyManager.surveyList.firstOrNull { survey.askId == it.id }
            if (surveyData != null) {
                surveyData.answeredChoiceId = answeredChoice.id
            }
            val call = service.submitSurvey(
                BodySurveyRequest(survey.surveyId, answeredChoice.id, survey.extraLifeGiven)
            )
            CallExecutor.execute(call, object : Callback<CoreDefaultModel> {
                override fun onFailure(call: Call<CoreDefaultModel>?, t: Throwable?) {
                    if (t != null) {
                        val cause = t.cause
                        if (cause != null) {
                            logError(cause.toString())
                        }
                    }
                }

                override fun onResponse(call: Call<CoreDefaultModel>?, response: Response<CoreDefaultModel>?) {
                }
            })
        }
        object : CountDownTimer(3000L, 1000L) {
            override fun onFinish() {
                screen.hideSurvey()
            }

            override fun onTick(millisUntilFinished: Long) {
            }
        }.start()
    }

    fun checkExtraLifePermit() {
        // A value of 0 hides the extra-life control. The QUESTION_ASKED handler also clears extra
        // lives from question 1 on in that case, because every question number is above 0.
        if (liveQuizData.extraLifePermitTill.toInt() == 0) {
            screen.hideExtraLife()
        }
    }
}

/*
 * Holds process-wide state for the user's run through one live quiz: lives, answered quizzes,
 * survey data and an event log kept on a Journey object. startJourney either restores this state
 * from JourneyCache when the quiz id changes or builds a fresh Journey, and saveJourney writes the
 * whole snapshot back to the cache. uploadJourney posts the current journey and clears memory and
 * cache on success, otherwise saving it again. syncOtherJourneys posts cached journeys of other
 * quizzes and prunes failing ones once they are stale. Events are only recorded while a journey
 * exists, so startJourney has to run before trackEvent or addEventToJourney.
 */
package me.obviza.studios.library.presenters.live.base

import me.obviza.studios.library.commons.DateUtils
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.commons.quiz.journey.JourneyCache
import me.obviza.studios.library.socket.ApiServices
import me.obviza.studios.library.socket.CallExecutor
import me.obviza.studios.library.socket.FailureListener
import me.obviza.studios.library.entites.CoreJourneyModel
import me.obviza.studios.library.entites.Event
import me.obviza.studios.library.entites.Journey
import me.obviza.studios.library.entites.LiveProgramJourneyData
import me.obviza.studios.library.entites.LiveSurveyData
import me.obviza.studios.library.entites.Quiz
import me.obviza.studios.library.entites.UpcomingQuiz
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Date

object LiveJourneyManager {

    /**
     * Persistent store of journey snapshots, read by startJourney and syncOtherJourneys and
     * written by saveJourney.
     */
    val liveJourneyPrefManager: JourneyCache by lazy { JourneyCache() }

    private val apiHelper by lazy { ApiServices }

    /**
     * Extra lives available right now; initJourneyLife sets it to 1 or 0, so at most one is held
     * at a time whatever the user's balance.
     */
    var extraLife = 0
    var userLife = 1
    /**
     * Answered quizzes; a non-empty map on resume makes startJourney allow answers regardless of
     * the quiz flag.
     */
    var quizMap: HashMap<String, Quiz> = hashMapOf()
        private set
    var isAnswerAllowed = false
    /**
     * -1 is the value resetState restores.
     */
    var overAtQuizNumber: Int = -1
    var journey: Journey? = null
        private set
    var spentExtraLife = 0
        private set
    /**
     * Cap on extra lives for this journey, computed by initJourneyLife as the smaller of the
     * user's balance and the quiz's maxExtraLife.
     */
    var maxSpentExtraLife = 1
        private set
    var isSpectating = false
    var isWinner = false
    var surveyList: MutableSet<LiveSurveyData> = mutableSetOf()
        private set
    var surveyConsensus = 0
    /**
     * Taken from liveQuiz.isAnswerAllowed only when a new journey is built.
     */
    var wasJoinBeforeStart = false
        private set

    /**
     * initJourneyLife runs while the old journey is still set, so lives are recomputed against the
     * outgoing journey; when journey is already null they are left as they were.
     */
    fun resetState(removeStored: Boolean = false) {
        initJourneyLife()
        quizMap.clear()
        isAnswerAllowed = false
        overAtQuizNumber = -1
        if (removeStored) {
            // Must run before journey is nulled below, since the cached copy is keyed by its
            // quizId.
            journey?.let { liveJourneyPrefManager.removeJourney(it.quizId) }
        }
        journey = null
        spentExtraLife = 0
        maxSpentExtraLife = 1
        isSpectating = false
        isWinner = false
        surveyList.clear()
        surveyConsensus = 0
        wasJoinBeforeStart = false
    }

    /**
     * Does nothing without a logged-in user; calling again for the same quiz id keeps the
     * in-memory state and only recomputes isAnswerAllowed.
     */
    fun startJourney(liveQuiz: UpcomingQuiz) {
        UserStorage.getUser()?.let { user ->
            if (journey == null || journey?.quizId != liveQuiz.id) {
                // Cached copies are kept here, so the journey of the new quiz can be restored just
                // below.
                resetState()
                liveJourneyPrefManager.getJourney(liveQuiz.id)?.let { journeyData ->
                    extraLife = journeyData.extraLife
                    userLife = journeyData.userLife
                    // Null collections from the cache are replaced with empty ones so later reads
                    // never see null.
                    quizMap = journeyData.quizMap ?: hashMapOf()
                    journey = journeyData.journey
                    overAtQuizNumber = journeyData.isOverAtQuizNumber
                    spentExtraLife = journeyData.spentExtraLife
                    maxSpentExtraLife = journeyData.maxSpentExtraLife
                    surveyList = journeyData.surveyList ?: mutableSetOf()
                    surveyConsensus = journeyData.surveyConsensus
                    wasJoinBeforeStart = journeyData.wasJoinBeforeStart
                }
            }

            // If no saved journey, create journey object
            if (journey == null) {
                // The new journey starts with an empty event list and the quiz's extra-life rules,
                // which initJourneyLife needs on the next line.
                journey = Journey(user.userId, liveQuiz.id, mutableListOf(), liveQuiz.isAllowExtraLife, liveQuiz.maxExtraLife)
                initJourneyLife()
                wasJoinBeforeStart = liveQuiz.isAnswerAllowed
            }

            // A resumed journey with answered quizzes gets true even if the quiz now reports
            // false; a fresh or empty one follows the quiz flag.
            isAnswerAllowed = if (quizMap.isEmpty()) {
                liveQuiz.isAnswerAllowed
            } else {
                true
            }
        }
    }

    /**
     * Posts the active journey; on success local state and the stored copy are dropped, and an
     * error reply or a failure reported to the FailureListener keeps it stored for later.
     */
    fun uploadJourney() {
        if (UserStorage.getUser() != null) {
            journey?.let {
                CallExecutor.execute(apiHelper
                    .getUserService()
                    .postJourney(it), object : Callback<CoreJourneyModel> {
                    override fun onResponse(call: Call<CoreJourneyModel>?, response: Response<CoreJourneyModel>?) {
                        if (response != null && response.isSuccessful) {
                            resetState(true)
                        } else {
                            saveJourney()
                        }
                    }

                    override fun onFailure(call: Call<CoreJourneyModel>?, error: Throwable?) {}
                }, object : FailureListener {
                    override fun onError(throwable: Throwable) {
                        saveJourney()
                    }
                })
            }
        }
    }

    /**
     * Calls are enqueued independently and cache removals happen in their callbacks, so they can
     * finish in any order after this returns.
     */
    fun syncOtherJourneys(exceptQuizId: String) {
        if (UserStorage.getUser() != null) {
            liveJourneyPrefManager.getJourneys()
                .forEach { (key, value) ->
                    if (exceptQuizId != key) {
                        // Entries without a journey are skipped and stay in the cache.
                        value.journey?.let {
                            apiHelper
                                .getUserService()
                                .postJourney(it)
                                .enqueue(object : Callback<CoreJourneyModel> {
                                    override fun onResponse(call: Call<CoreJourneyModel>?, response: Response<CoreJourneyModel>?) {
                                        if (response != null && response.isSuccessful) {
                                            // Removal uses the stored quizId, not the cache key.
                                            liveJourneyPrefManager.removeJourney(value.quizId)
                                        } else {
                                            deleteStaleJourney()
                                        }
                                    }

                                    override fun onFailure(call: Call<CoreJourneyModel>?, error: Throwable?) {
                                        deleteStaleJourney()
                                    }

                                    // Drops a stored journey once it is at least 3 days old
                                    private fun deleteStaleJourney() {
                                        // A journey last updated 4 days ago is removed; one
                                        // updated 2 days ago stays for the next sync.
                                        if (DateUtils.daysBetween(Date(value.updatedDate), Date()) >= 3) {
                                            liveJourneyPrefManager.removeJourney(value.quizId)
                                        }
                                    }
                                })
                        }
                    }
                }
        }
    }

    /**
     * No-op without a journey; isAnswerAllowed, isSpectating and isWinner are not in the snapshot,
     * and startJourney recomputes isAnswerAllowed.
     */
    fun saveJourney() {
        journey?.let {
            val journeyData = LiveProgramJourneyData(extraLife,
                userLife, quizMap, surveyList, surveyConsensus, it.quizId, it, overAtQuizNumber,
                spentExtraLife, maxSpentExtraLife, wasJoinBeforeStart)
            liveJourneyPrefManager.saveJourney(journeyData)
        }
    }

    /**
     * Needs both a user and a journey. With extra lives allowed and a balance of 5 against
     * maxExtraLife 3, maxSpentExtraLife becomes 3; a balance of 2 gives 2; otherwise extraLife is
     * 0 and maxSpentExtraLife keeps its value.
     */
    private fun initJourneyLife() {
        UserStorage.getUser()?.let { user ->
            journey?.let {
                // user.extraLife is only read when the quiz allows extra lives, and must be
                // non-null then.
                if (it.isAllowExtraLife && user.extraLife!! > 0) {
                    maxSpentExtraLife = if (user.extraLife!! >= it.maxExtraLife) {
                        it.maxExtraLife
                    } else {
                        user.extraLife!!
                    }
                    extraLife = 1
                } else {
                    extraLife = 0
                }
                userLife = 1
            }
        }
    }

    /**
     * Moves one life from available to spent; bounds are left to callers.
     */
    fun useExtraLife() {
        extraLife -= 1
        spentExtraLife += 1
    }

    /**
     * The timestamp is added here and the flag is not passed on, so event_at is set once.
     */
    fun trackEvent(eventName: String, propertyKey: String, propertyValue: Any, withTimestamp: Boolean = false) {
        val map = mutableMapOf<String, Any>(propertyKey to propertyValue)
        if (withTimestamp) {
            map["event_at"] = DateUtils.currentIsoTimestamp()
        }
        addEventToJourney(eventName, map)
    }

    /**
     * Copies the map so the caller's instance is not kept and event_at can be added; the event is
     * dropped when there is no journey or its list is null.
     */
    fun addEventToJourney(eventName: String, map: Map<String, Any>, withTimestamp: Boolean = false) {
        val hashMap = hashMapOf<String, Any>().apply { putAll(map) }
        if (withTimestamp) {
            hashMap["event_at"] = DateUtils.currentIsoTimestamp()
        }
        journey?.run { journeys?.add(Event(eventName, hashMap)) }
    }
}

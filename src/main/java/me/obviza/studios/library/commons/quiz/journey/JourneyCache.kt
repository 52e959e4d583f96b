package me.obviza.studios.library.commons.quiz.journey

import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import me.obviza.studios.library.commons.PrefsHelper
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.entites.LiveProgramJourneyData
import me.obviza.studios.library.presenters.ObvizaApplication

/**
 * Represents journey models cached in SharedPreferences
 */
class JourneyCache {

    /**
     * Saves or updates the journey info to SharedPreference
     */
    fun saveJourney(journey: LiveProgramJourneyData) {
        // Reads the whole map, replaces one entry and writes it all back, so two concurrent saves
        // can lose one update.
        val journeys = getJourneys()

        // A journey with the same quiz id overwrites the earlier one.
        journeys[journey.quizId] = journey
        PrefsHelper.putPref(ObvizaApplication.instance, buildPrefKey(), Gson().toJson(journeys))
    }

    /**
     * Gets the journey info from the quiz Id
     */
    fun getJourney(quizId: String) : LiveProgramJourneyData? {
        val journeys = getJourneys()

        return journeys[quizId]
    }

    /**
     * Removes the journey of the quiz Id from shared preference
     */
    fun removeJourney(quizId: String) {
        val journeys = getJourneys()

        // Removing an unknown quiz id still rewrites the stored map unchanged.
        journeys.remove(quizId)
        PrefsHelper.putPref(ObvizaApplication.instance, buildPrefKey(), Gson().toJson(journeys))
    }

    /**
     * Gets all cached journeys keyed by quiz Id; unreadable data is cleared
     */
    fun getJourneys(): HashMap<String, LiveProgramJourneyData> = try {
        val gson = Gson()
        val json = PrefsHelper.getStringPref(ObvizaApplication.instance, buildPrefKey(), null)
        if (json != null) {
            // The TypeToken keeps the generic map type so Gson builds a HashMap of journey
            // objects, not of raw maps.
            gson.fromJson<HashMap<String, LiveProgramJourneyData>>(json,
                object : TypeToken<HashMap<String, LiveProgramJourneyData>>() {}.type)
        } else {
            HashMap()
        }
    } catch (e: Exception) {
        // Any parse failure wipes the stored entry so the next read starts from an empty map.
        clearJourneys()
        HashMap()
    }

    /**
     * Gets the journeys pref key
     */
    private fun buildPrefKey(): String {
        val user = UserStorage.getUser()
        // Without a logged-in user every call shares one key; with a user the key ends in the user
        // id, e.g. "JourneyPrefKey42".
        return if (user == null) {
            "JourneyPrefKey"
        } else {
            "JourneyPrefKey" + user.userId
        }
    }

    /**
     * Clears shared preference of the journeys info
     */
    fun clearJourneys() {
        // Writes a null string set under the same key the JSON string is stored under.
        PrefsHelper.putStringSet(ObvizaApplication.instance, buildPrefKey(), null)
    }
}

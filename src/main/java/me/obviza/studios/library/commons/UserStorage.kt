/*
 * Caches the signed-in User in memory and persists it as Gson JSON of a UserData under the
 * userPref preference. getUser loads lazily while the cache is empty. setUser also applies the
 * user's language and passes the access token to ApiClient. clear drops the cache, blanks the
 * preference and resets LiveJourneyManager state.
 */
package me.obviza.studios.library.commons

import com.google.gson.Gson
import me.obviza.studios.library.commons.PrefsHelper.getStringPref
import me.obviza.studios.library.commons.PrefsHelper.putPref
import me.obviza.studios.library.entites.User
import me.obviza.studios.library.entites.UserData
import me.obviza.studios.library.presenters.ObvizaApplication
import me.obviza.studios.library.presenters.live.base.LiveJourneyManager
import me.obviza.studios.library.socket.ApiClient

object UserStorage {

    private var cachedUser: User? = null

    fun getUser(): User? {
        if (cachedUser == null) {
            loadFromPrefs()
        }

        return cachedUser
    }

    /**
     * The language is applied before saving, and the token reaches ApiClient only after the cache
     * already holds the user.
     */
    fun setUser(user: User) {
        SettingsManager.setLanguage(ObvizaApplication.instance, user.language)

        val gson = Gson()
        val data = gson.toJson(UserData.fromUser(user))
        putPref(ObvizaApplication.instance, "userPref", data)

        cachedUser = user

        ApiClient.instance.authToken = user.accessToken
    }

    /**
     * The preference is overwritten with an empty string rather than removed, which loadFromPrefs
     * must tolerate.
     */
    fun clear() {
        cachedUser = null
        putPref(ObvizaApplication.instance, "userPref", "")
        LiveJourneyManager.resetState(true)
    }

    private fun loadFromPrefs() {
        val gson = Gson()
        // After clear the stored string is empty, and Gson returns null for empty input, so dbUser
        // is null and cachedUser stays null.
        val data = getStringPref(ObvizaApplication.instance, "userPref", "")
        data?.let {
            val dbUser: UserData? = gson.fromJson<UserData?>(data, UserData::class.java)

            dbUser?.let { user ->
                cachedUser = User.fromUserData(user)
            }
        }
    }

}

/*
 * Holds one LevelUpData in memory, backed by its Gson JSON under the userLevelUpPref preference.
 * getLevelUpData loads lazily when the cache is empty. setLevelUpData writes the preference before
 * updating the cache.
 */
package me.obviza.studios.library.commons

import com.google.gson.Gson
import me.obviza.studios.library.commons.PrefsHelper.getStringPref
import me.obviza.studios.library.commons.PrefsHelper.putPref
import me.obviza.studios.library.commons.PrefsHelper.putStringSet
import me.obviza.studios.library.entites.LevelUpData
import me.obviza.studios.library.presenters.ObvizaApplication

object LevelUpStorage {

    /**
     * Null means either not loaded yet or nothing stored. While no preference exists, each
     * getLevelUpData call reads preferences again.
     */
    private var cachedLevelUpData: LevelUpData? = null

    fun getLevelUpData(): LevelUpData? {
        if (cachedLevelUpData == null) {
            loadFromPrefs()
        }

        return cachedLevelUpData
    }

    fun setLevelUpData(levelUpData: LevelUpData) {
        val gson = Gson()
        val data = gson.toJson(levelUpData)
        putPref(ObvizaApplication.instance, "userLevelUpPref", data)

        cachedLevelUpData = levelUpData
    }

    /**
     * Drops the cache first, then writes null to the same key through putStringSet.
     */
    fun clear() {
        cachedLevelUpData = null
        putStringSet(ObvizaApplication.instance, "userLevelUpPref", null)
    }

    private fun loadFromPrefs() {
        val gson = Gson()
        val data = getStringPref(ObvizaApplication.instance, "userLevelUpPref", null)
        data?.let {
            cachedLevelUpData = gson.fromJson<LevelUpData?>(data, LevelUpData::class.java)
        }
    }

}

package me.obviza.studios.library.commons

import android.content.Context
import android.content.res.Configuration
import android.content.res.Resources
import android.os.Build
import com.google.gson.Gson
import java.util.Locale
import me.obviza.studios.library.entites.Settings
import me.obviza.studios.library.presenters.ObvizaApplication
import me.obviza.studios.library.socket.ApiClient

/**
 * Keeps settings cached in memory. On a miss they are lazily loaded from preferences under the key
 * "settingsPref".
 */
object SettingsManager {

    private var settings: Settings? = null

    /**
     * This can still return null when nothing is stored. In that case every call tries the
     * preferences again.
     */
    fun getSettings(): Settings? {

        if(this.settings == null){
            loadSettings()
        }

        return this.settings
    }

    /**
     * The language is resolved before saving, so the selection already held in memory carries over
     * into the new settings.
     */
    fun saveSettings(settings: Settings) {

        val gson = Gson()

        //Make sure to keep the current language if not in the new scoth
        resolveLanguage(settings)

        val settingsJson = gson.toJson(settings)

        PrefsHelper.putPref(ObvizaApplication.instance, "settingsPref", settingsJson)

        this.settings = settings
    }

    private fun loadSettings(){

        val gson = Gson()

        val settingsJson = PrefsHelper.getStringPref(ObvizaApplication.instance, "settingsPref", null)

        if(settingsJson != null){
            val settings = gson.fromJson(settingsJson, Settings::class.java)

            if(settings != null){
                this.settings = settings
            }else{
                clearSettings()
            }
        }

    }

    /**
     * Passing a null set through putStringSet removes the key, so the stored JSON is deleted as
     * well.
     */
    fun clearSettings(){
        this.settings = null
        PrefsHelper.putStringSet(ObvizaApplication.instance, "settingsPref", null)
    }


    /* ==================================================================================
          Language
     ===================================================================================*/

    fun applyLanguage(context: Context) {

        //Get the selected language or force language
        val languageCode = getLanguageCode()

        //Save he language code to a header
        ApiClient.instance.language = languageCode

        //Update the context so that static text is in the selected language
        LocaleContextWrapper.wrapContext(
            context,
            languageCode
        )
    }

    fun setLanguage(context: Context, code: String){

        //Only if the user has changed the langugae from the settings

        //Get the settings object
        val settings = getSettings()

        if(settings != null){

            //Update the language in the settings object
            selectLanguage(settings, code)

            //Now update the user object
            val user = UserStorage.getUser()
            if(user != null){
                user.language = settings.language.selected
            }

            //Apply the language to the app
            applyLanguage(context)

            //Finally save the settings for next start up
            saveSettings(settings)
        }

    }

    /**
     * A forced language from the configuration always wins. Next comes the stored selection, then
     * the device language.
     */
    fun getLanguageCode(): String{
        //Get the force language from the configuration
        val configuration = ConfigurationStore.getConfiguration()
        var languageCode: String = configuration?.commonConfiguration?.forceLanguage ?: ""

        //If there is no force language then get the current selected language
        if(languageCode.isEmpty()){
            languageCode = getSettings()?.language?.selected ?: getDefaultLanguage()
        }

        return languageCode
    }

    /**
     * This relies on getSettings() still returning the old object, so it must run before
     * this.settings is replaced.
     */
    private fun resolveLanguage(settings: Settings){

        if(getSettings() != null){
            //Make sure to keep the current language if exists in new list
            selectLanguage(settings, getSettings()!!.language.selected)
        }else{
            //Without stored settings fall back to the device language
            selectLanguage(settings, getDefaultLanguage())
        }
    }

    /**
     * If code is not in the optional list, or is null, the selection becomes the settings'
     * default, which may itself be null.
     */
    private fun selectLanguage(settings: Settings, code: String?){

        val languageCode = settings.language.optional.find{ it == code }

        if(!languageCode.isNullOrEmpty()){
            //If the current selected language exists in the new list then keep it
            settings.language.selected = languageCode
        }else{
            //Else pick the default language if any returned
            settings.language.selected = settings.language.default
        }
    }

    private fun getDefaultLanguage(): String {
        val locales: Locale = getDeviceLocale()
        return locales.getLanguage()
    }

    fun getDeviceLocale(): Locale {
        val resources: Resources = ObvizaApplication.instance.resources
        val config: Configuration = resources.getConfiguration()
        // From API 24 the first entry of the locale list is used; older releases only expose the
        // single locale.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return config.getLocales().get(0)
        }
        return config.locale
    }
}

/*
 * Lists the languages the app can switch to and applies the one the user taps. The adapter is
 * built over the activity's own languages list and attached to the RecyclerView. A coroutine then
 * reads the settings and refills that list. A tap saves the code through SettingsManager, sends it
 * to the server when a user is stored, and restarts the activity from its own intent.
 */
package me.obviza.studios.library.presenters.setting.language

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.SettingsManager
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.socket.ApiServices
import me.obviza.studios.library.entites.BodyUpdateUserLanguageRequest
import me.obviza.studios.library.entites.CoreDefaultModel
import me.obviza.studios.library.entites.Language
import me.obviza.studios.library.presenters.BaseActivity
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.util.Locale

class LanguageActivity : BaseActivity() {
    private val apiHelper by lazy {
        ApiServices
    }
    private lateinit var languageAdapter: LanguageAdapter
    override fun getLayoutId(): Int = R.layout.activity_language

    override fun getScreenName(): String = ""

    /**
     * Passed by reference as the adapter's items, so clearing and refilling it here changes what
     * the adapter shows once notified.
     */
    private val languages = mutableListOf<Language>()

    override fun onContentReady() {
        super.onContentReady()
        // Must run before setupRecyclerView, which reads the lateinit languageAdapter.
        setupAdapter()
        setupRecyclerView()
        fetchLanguageList()
        // The launch on Dispatchers.Main has not run yet when this line executes, so this refresh
        // shows the list as it stands; the fetched languages appear through the refresh inside
        // fetchLanguageList.
        languageAdapter.notifyDataSetChanged()
    }

    private fun setupAdapter() {
        languageAdapter = LanguageAdapter().apply {
            items = languages
            itemClickListener = {
                applyLanguage(it.code)
            }
        }
    }

    private fun setupRecyclerView() {
        findViewById<RecyclerView>(R.id.rvLanguage).apply {
            layoutManager = LinearLayoutManager(this@LanguageActivity)
            adapter = languageAdapter
        }
    }

    private fun fetchLanguageList() {
        // The list is built off the main thread into a list of its own, then the adapter's list is
        // refilled and refreshed back on Main. If settings or their language are null, the list
        // stays empty.
        GlobalScope.launch(Dispatchers.Main) {
            SettingsManager.getSettings()?.language?.let { data ->
                val found = withContext(Dispatchers.IO) {
                    val built = mutableListOf<Language>()
                    val locales = Locale.getAvailableLocales()
                    val supportedCodes =
                        resources.getStringArray(R.array.supported_language_list).toList()
                    // Only offer optional languages that are supported and have a matching device locale
                    for (optional in data.optional) {
                        // Exact string match, so this gives either the optional code itself or
                        // null; for example, an optional "fr" absent from supported_language_list
                        // gives null and is skipped.
                        val supportedCode = supportedCodes.lastOrNull { it == optional }
                        // Matching is by the code's language part, so a code such as "pt-BR" or
                        // "zh_HK" matches any locale whose language is "pt" or "zh", and the last
                        // such locale in the array wins.
                        val locale = locales.lastOrNull { optional.split('-', '_')[0] == it.language }
                        if (!supportedCode.isNullOrEmpty() && locale != null) {
                            built.add(
                                Language(
                                    optional,
                                    locale.getDisplayLanguage(locale)
                                )
                            )
                        }
                    }
                    built
                }
                languages.clear()
                languages.addAll(found)
                // The view holder checks a row only when its code equals this value exactly.
                languageAdapter.selectedCode = data.selected
                languageAdapter.notifyDataSetChanged()
            }
        }
    }

    private fun applyLanguage(code: String) {
        // The setting is saved and the server call enqueued before the restart; enqueue returns at
        // once, so the restart does not wait for the server.
        SettingsManager.setLanguage(this, code)
        updateServerLanguage(code)
        // Relaunches with the same intent and no transition animation, and finish removes this
        // instance.
        startActivity(intent)
        overridePendingTransition(0, 0)
        finish()
    }

    private fun updateServerLanguage(lang: String) {
        val user = UserStorage.getUser()
        // Without a stored user no request is sent, though the language is still saved through
        // SettingsManager.
        if (user != null) {
            val body = BodyUpdateUserLanguageRequest(language = lang)
            apiHelper.getUserService().updateUserLanguage(body).enqueue(UpdateCallback())
        }
    }

    class UpdateCallback : Callback<CoreDefaultModel> {
        override fun onResponse(
            call: Call<CoreDefaultModel>,
            response: Response<CoreDefaultModel>
        ) {

        }

        override fun onFailure(call: Call<CoreDefaultModel>, t: Throwable) {

        }
    }
}

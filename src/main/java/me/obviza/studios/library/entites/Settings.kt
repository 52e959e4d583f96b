package me.obviza.studios.library.entites

/**
 * App-side settings built from SettingsData; every field is non-null here, with defaults filled in
 * by fromSettingData.
 */
data class Settings(
    val version: Int,
    val language: SettingLanguage,
    val currency: Currency,
    val minimumWithdrawal: Double
) {
    companion object {
        fun fromSettingData(data: SettingsData): Settings {
            return Settings(
                version = data.version,
                language = getDefaultLanguage(
                    data.language
                ),
                currency = data.currency ?: Currency("", ""),
                minimumWithdrawal = data.minimumWithdrawal ?: 0.0,
            )
        }

        /**
         * With no language data, falls back to a single "en" option. Otherwise the default is
         * moved or inserted to index 0, so it appears first and once, e.g. optional [th, en] with
         * default en gives [en, th].
         */
        private fun getDefaultLanguage(data: SettingLanguageData?): SettingLanguage {
            if (data == null) {
                val langs = mutableListOf<String>().apply {
                    add("en")
                }

                return SettingLanguage(
                    optional = langs,
                    default = "en",
                    selected = "en"
                )
            } else {
                // Copies the list before inserting, so data.optional itself is left unchanged.
                return data.optional.toMutableList().run {
                    remove(data.default)
                    add(
                        0, data.default)

                    SettingLanguage(
                        optional = this, default = data.default,
                        selected = data.default
                    )
                }
            }
        }

    }
}

/*
 * Choice model built from SurveyChoiceData; isAnswer is mutable and always starts false, so
 * callers must set it.
 */
package me.obviza.studios.library.entites

data class SurveyChoice(val id: String, val title: String, var isAnswer: Boolean) {
    companion object {
        fun fromSurveyChoiceData(data: SurveyChoiceData): SurveyChoice {
            val id = data.id
            val title = data.answer

            return SurveyChoice(id, title, false)
        }
    }
}

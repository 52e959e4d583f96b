/*
 * Builds the Serializable Survey model from one parsed SurveyData ask. It pairs the ask with the
 * id of the survey holding it, resolves the vote mode and maps each choice to a SurveyChoice.
 */
package me.obviza.studios.library.entites

import me.obviza.studios.library.presenters.live.mode.VoteMode
import java.io.Serializable

data class Survey(
    val surveyId: String,
    val askId: String,
    val title: String,
    val extraLifeGiven: Int,
    val mode: VoteMode,
    val choices: List<SurveyChoice>
) : Serializable {

    companion object {
        /**
         * surveyId is passed in because SurveyData carries only its own ask id, for example
         * SurveyDataList.surveyId.
         */
        fun fromSurveyData(surveyId: String, data: SurveyData): Survey {
            val askId = data.id
            val title = data.topic
            val extraLifeGiven = data.extraLifeGiven
            // A null surveyType gives VoteMode.NONE without calling VoteMode.fromString.
            val mode = if (data.surveyType != null) VoteMode.fromString(data.surveyType) else VoteMode.NONE
            // When isShuffle is set, the mapped choices are reordered randomly on every call, so
            // two conversions of the same data can differ in order.
            val choices = if (data.isShuffle) {
                data.choice.map {
                    SurveyChoice.fromSurveyChoiceData(it)
                }.shuffled()
            } else {
                data.choice.map {
                    SurveyChoice.fromSurveyChoiceData(it)
                }
            }

            return Survey(
                surveyId,
                askId,
                title,
                extraLifeGiven,
                mode,
                choices
            )
        }
    }
}

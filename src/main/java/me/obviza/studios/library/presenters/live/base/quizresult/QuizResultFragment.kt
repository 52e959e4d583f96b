/*
 * Shows the outcome of one live quiz question: the question text, a pulsing status badge with a
 * matching sound for the player's answer, a per-choice result list and an optional sponsor banner.
 * The QuizResult travels in the arguments Bundle that Factory.create sets and is read back in
 * onCreate. onViewReady and every binding step read it, so it has to be set first. onViewReady
 * binds in order: question, status, choices, sponsor. When the view is destroyed, a
 * DISMISS_SOLUTION event carrying the question number goes to LiveJourneyManager.
 */
package me.obviza.studios.library.presenters.live.base.quizresult

import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.SoundPlayer
import me.obviza.studios.library.entites.QuizResult
import me.obviza.studios.library.entites.Sponsor
import me.obviza.studios.library.presenters.BaseFragment
import me.obviza.studios.library.presenters.live.base.AnswerResult
import me.obviza.studios.library.presenters.live.base.LiveJourneyManager

class QuizResultFragment: BaseFragment() {

    // -----------------------------------------------------------
    // region Internal variables
    // -----------------------------------------------------------

    private lateinit var quizResult: QuizResult
    /**
     * Built in setupChoices. Its list is assigned once and not updated afterward.
     */
    private lateinit var choiceResultAdapter: ChoiceResultAdapter

    // endregion

    // -----------------------------------------------------------
    // region Base overrides
    // -----------------------------------------------------------

    override fun getLayoutId(): Int = R.layout.fragment_quiz_result

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Read all arguments
        arguments?.let {
            // The as cast throws if the key is missing or holds another type. Instances are meant
            // to come from create, which always stores this key.
            quizResult = it.getSerializable(ARGUMENT_KEY_QUIZ_RESULT_DATA) as QuizResult
        }
    }

    override fun onViewReady() {
        super.onViewReady()

        // Take the quiz data to bind
        requireView().findViewById<TextView>(R.id.tvQuestion).text = quizResult.question

        // Bind the selected choice status
        bindSelectedStatus()

        // Setup choice list
        setupChoices()

        // Bind sponsored data
        bindSponsor()
    }

    // endregion


    // -----------------------------------------------------------
    // region Fragment configuration
    // -----------------------------------------------------------

    private fun bindSelectedStatus() {
        // The view is read as nullable here, so the whole block is skipped if the view or the
        // badge is absent. showResultStatus looks up the same TextView again.
        view?.findViewById<TextView>(R.id.tvSelectedStatus)?.let { tvSelectedStatus ->

            // CHOOSE STYLE BASED ON CURRENT STATUS
            when (quizResult.selectedChoiceState) {

                AnswerResult.CORRECT -> {
                    // CORRECT
                    showResultStatus(
                        statusTextResId = R.string.LiveQuizResult_Correct_Text,
                        backgroundResId = R.drawable.bg_button_quiz_correct,
                        soundEffect = SoundPlayer.SoundEffect.RESULT_CORRECT
                    )
                }

                AnswerResult.INCORRECT -> {
                    // INCORRECT
                    showResultStatus(
                        statusTextResId = R.string.LiveQuizResult_Wrong_Text,
                        backgroundResId = R.drawable.bg_button_quiz_incorrect,
                        soundEffect = SoundPlayer.SoundEffect.RESULT_INCORRECT
                    )
                }

                AnswerResult.EXTRA_LIFE -> {
                    // EXTRA_LIFE
                    showResultStatus(
                        statusTextResId = R.string.LiveQuizResult_ExtraLife_Text,
                        backgroundResId = R.drawable.bg_button_quiz_extra_life,
                        soundEffect = SoundPlayer.SoundEffect.RESULT_EXTRA_LIFE
                    )
                }

                // A missed answer reuses the incorrect background and sound and differs only in
                // its text.
                AnswerResult.MISSED -> {
                    // MISSED
                    showResultStatus(
                        statusTextResId = R.string.LiveQuizResult_Missed_Text,
                        backgroundResId = R.drawable.bg_button_quiz_incorrect,
                        soundEffect = SoundPlayer.SoundEffect.RESULT_INCORRECT
                    )
                }

                // No showResultStatus call is made here, so no sound plays and no pulse runs.
                AnswerResult.NONE -> {
                    // NONE
                    tvSelectedStatus.visibility = View.GONE
                }
            }
        }
    }

    /**
     * Sets up a vertical list. The adapter gets the full choices list before it is attached, so
     * the first layout pass already sees every row.
     */
    private fun setupChoices() {
        choiceResultAdapter = ChoiceResultAdapter()
        choiceResultAdapter.choices = quizResult.choices
        requireView().findViewById<RecyclerView>(R.id.rvChoices).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = choiceResultAdapter
        }
    }

    /**
     * Sets the badge text and background, pulses it, then plays the sound. The sound sits outside
     * the let, so it plays even when the badge view is not found.
     */
    private fun showResultStatus(statusTextResId: Int, backgroundResId: Int, soundEffect: SoundPlayer.SoundEffect) {
        view?.findViewById<TextView>(R.id.tvSelectedStatus)?.let { tvSelectedStatus ->
            tvSelectedStatus.text = getString(statusTextResId)
            tvSelectedStatus.background = ContextCompat.getDrawable(requireContext(), backgroundResId)

            // Pulse animation
            pulseView(tvSelectedStatus)
        }

        // Play the mapping sound effect
        SoundPlayer.playSound(requireActivity(), soundEffect)
    }

    /**
     * Plays the YoYo pulse technique once on the given view over 475 ms.
     */
    private fun pulseView(view: View) {
        YoYo.with(Techniques.Pulse)
            .duration(475)
            .playOn(view)
    }

    private fun bindSponsor() {
        // Take the sponsored data
        val sponsor = quizResult.sponsor

        // When isDisplay is false nothing is touched, so lnSponsor keeps the visibility set in the
        // layout.
        if (sponsor.isDisplay()) {
            showSponsor(sponsor)
        }
    }

    private fun showSponsor(sponsor: Sponsor) {

        // Show the sponsored section
        requireView().findViewById<LinearLayout>(R.id.lnSponsor).visibility = View.VISIBLE

        // Bind the title if the data is no empty
        if (sponsor.title.isNotEmpty()) {
            // The title and the subtitle share the sponsor's textColor. An empty string sets the
            // view to GONE, so it takes no space in the section.
            requireView().findViewById<TextView>(R.id.tvTitle).let {
                it.text = sponsor.title
                it.setTextColor(sponsor.textColor)
            }
        } else {
            // Hide TextView if data is empty
            requireView().findViewById<TextView>(R.id.tvTitle).visibility = View.GONE
        }

        // Bind the subtitle if the data is no empty
        if (sponsor.subTitle.isNotEmpty()) {
            requireView().findViewById<TextView>(R.id.tvSubtitle).let {
                it.text = sponsor.subTitle
                it.setTextColor(sponsor.textColor)
            }
        } else {
            // Hide TextView if data is empty
            requireView().findViewById<TextView>(R.id.tvSubtitle).visibility = View.GONE
        }

        // Bind bg color
        setSponsorBackground(sponsor.bgColor)

        // Bind image
        Glide.with(requireContext())
            .load(sponsor.imageUrl)
            .apply(RequestOptions().priority(Priority.HIGH))
            .into(requireView().findViewById<ImageView>(R.id.ivSponsor))
    }

    /**
     * Recolors the existing background drawable in place instead of replacing it, so the
     * drawable's shape is kept. A background of any type other than ShapeDrawable,
     * GradientDrawable or ColorDrawable is left unchanged and the color is ignored.
     */
    private fun setSponsorBackground(color: Int) {
        requireView().findViewById<LinearLayout>(R.id.lnSponsor).let { lnSponsor ->
            val background = lnSponsor.background
            when (background) {
                is ShapeDrawable -> background.paint.setColor(color)
                is GradientDrawable -> background.setColor(color)
                is ColorDrawable -> background.color = color
            }
        }
    }

    // endregion

    override fun onDestroyView() {
        // Dismiss solution
        LiveJourneyManager.trackEvent(
            eventName = "DISMISS_SOLUTION",
            propertyKey = "question_number",
            propertyValue = quizResult.number.toInt(),
            withTimestamp = true
        )

        // The tracking call above runs before this super call and reads quizResult. It fires each
        // time the view is destroyed.
        super.onDestroyView()
    }

    companion object Factory {

        /**
         * Stores the QuizResult as a Serializable under the file-private key. Because it lives in
         * arguments, the fragment can read it again in onCreate after being recreated.
         */
        fun create(quizResult: QuizResult): QuizResultFragment {
            val quizResultFragment = QuizResultFragment()
            // Init fragment arguments
            val startBundle = Bundle()
            startBundle.putSerializable(ARGUMENT_KEY_QUIZ_RESULT_DATA, quizResult)
            quizResultFragment.arguments = startBundle
            return quizResultFragment
        }
    }

}

/**
 * create and onCreate must use this same key to hand over the QuizResult.
 */
private const val ARGUMENT_KEY_QUIZ_RESULT_DATA = "quizResultData"

/*
 * Shows the user's answered-question count against the total for the original live mode, in a
 * dialog the user cannot cancel. The factory stores both counts as arguments, and onCreate reads
 * them back. onViewReady draws the avatar and level frame and clamps the count. It then starts a
 * count-up on the number and a fill animation on a rotated progress bar. Both buttons call the
 * host activity, cast in onAttach, as the share listener.
 */
package me.obviza.studios.library.presenters.live.mode.original

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.LevelResourceResolver
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.presenters.BaseDialogFragment
import me.obviza.studios.library.presenters.live.base.LiveProgramActivity
import me.obviza.studios.library.presenters.live.base.LiveResultShareListener

class OriginalResultFragment : BaseDialogFragment() {

    companion object Factory {
        /**
         * The keys must match those read in onCreate, where absent keys fall back to 0.
         */
        fun newInstance(answeredCount: Int, totalQuestion: Int): DialogFragment {
            val dialog = OriginalResultFragment()
            val args = Bundle()
            args.putInt("answerQuizDataKey", answeredCount)
            args.putInt("totalQuestionDataKey", totalQuestion)
            dialog.arguments = args
            return dialog
        }
    }

    private val layoutId: Int = R.layout.fragment_live_original_program_result

    private var answeredCount: Int = 0
    private var totalQuestions: Int = 0

    private var callback: LiveResultShareListener? = null

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            answeredCount = it.getInt("answerQuizDataKey", 0)
            totalQuestions = it.getInt("totalQuestionDataKey", 0)
        }
        // Back presses and outside touches do not close this dialog, so the continue button
        // dismisses it explicitly.
        isCancelable = false
    }

    override fun onViewReady() {
        super.onViewReady()

        val user = UserStorage.getUser()
        if (user != null) {
            Glide.with(requireContext()).load(user.profileUrl)
                .apply(RequestOptions().placeholder(R.drawable.ic_place_holder).error(R.drawable
                .user_profile_empty).circleCrop())
                .into(requireView().findViewById(R.id.ivUser))
            val resourceResolver = LevelResourceResolver()
            val frameResource = resourceResolver.getFrameResource(user.level, LevelResourceResolver.Size.M)
            requireView().findViewById<ImageView>(R.id.ivFrame).setImageResource(frameResource)
        }

        val totalText: String = " /$totalQuestions"
        requireView().findViewById<TextView>(R.id.tvTotalQuiz).text = totalText

        // Clamping keeps the shown count at most the total and the percentage at most 100. For
        // example, 12 answered of 10 becomes 10.
        if (answeredCount > totalQuestions) {
            answeredCount = totalQuestions
        }

        animateCorrectedAmount(answeredCount)
        val progressBar: ProgressBar = requireView().findViewById<ProgressBar>(R.id.pbResult)
        // The bar is turned by -135 degrees before its fill is animated.
        progressBar.rotation = -135.0f
        // The percentage is truncated, so 7 of 10 gives 70 and 2 of 3 gives 66. With 0 questions,
        // the clamp makes it 0.0 / 0.0, which is NaN and converts to 0.
        animateProgress(((answeredCount.toFloat()).toDouble() * 100.0 / (totalQuestions.toFloat()).toDouble()).toInt())
        requireView().findViewById<TextView>(R.id.tvStatus).text = getString(R.string.LiveLastSurvivorEliminate_Title_Text)

        requireView().findViewById<TextView>(R.id.tvContinueGame).setOnClickListener {
            (callback)?.dismissResult()
            dismiss()
        }
        requireView().findViewById<TextView>(R.id.tvShare).setOnClickListener {
            callback?.onLiveProgramResultShare(requireView().findViewById(R.id.flRoot))
        }
    }

    private fun animateProgress(percentage: Int) {

        val progressBar = requireView().findViewById<ProgressBar>(R.id.pbResult)
        // Animates secondaryProgress, not progress, from 0 to the percentage over 575 ms at a
        // constant rate.
        val animation = ObjectAnimator.ofInt(progressBar, "secondaryProgress", 0, percentage)
        animation.duration = 575L
        animation.interpolator = LinearInterpolator()
        animation.start()

    }

    private fun animateCorrectedAmount(correctedAmount: Int) {
        val scoreAnimator = ValueAnimator.ofInt(0, correctedAmount)
        // Allows 100 ms per answered question, so 7 answers count up in 700 ms and 0 ends at once.
        scoreAnimator.duration = (correctedAmount * 100).toLong()
        scoreAnimator.addUpdateListener {
            // The view may already be gone while the animation is still running
            val tvValueText: TextView? = view?.findViewById<TextView>(R.id.tvCorrectedAmount)
            tvValueText?.text = it.animatedValue.toString()
        }
        scoreAnimator.start()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // Fails with a ClassCastException naming the activity unless the host is a
            // LiveProgramActivity, which also serves as the share listener for both buttons.
            callback = activity as LiveProgramActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must be a LiveProgramActivity")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

}

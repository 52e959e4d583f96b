/*
 * Shows a result dialog for the news quiz mode that the user cannot cancel. The factory packs the
 * majority count, consensus total and prize into arguments, and onCreate reads them back.
 * onViewReady then fills in the user's avatar and level frame, the score, the win or loss styling
 * and both buttons, which call into the host activity cast in onAttach. The score then counts up
 * from zero, and on a win the prize icon pulses once the count ends.
 */
package me.obviza.studios.library.presenters.live.mode.news.winner

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.widget.ImageView
import androidx.core.content.ContextCompat
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.LevelResourceResolver
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.presenters.BaseDialogFragment
import me.obviza.studios.library.presenters.live.base.LiveProgramActivity
import me.obviza.studios.library.presenters.live.base.LiveResultShareListener
import me.obviza.studios.library.widgets.PyTextView

class NewsWinnerFragment : BaseDialogFragment() {

    companion object Factory {
        /**
         * The argument keys must match the ones read in onCreate, where a missing key falls back
         * to 0.
         */
        fun newInstance(majorityCount: Int, totalConsensusUser: Int, prize: Int): DialogFragment {
            val newsWinnerFragment = NewsWinnerFragment()
            val args = Bundle()
            args.putInt("majorityCountDataKey", majorityCount)
            args.putInt("totalConsensusDataKey", totalConsensusUser)
            args.putInt("prizeDataKey", prize)
            newsWinnerFragment.arguments = args
            return newsWinnerFragment
        }
    }

    private val layoutId: Int = R.layout.fragment_live_news_winner

    private var majorityCount: Int = 0
    private var totalConsensus: Int = 0
    private var prize: Int = 0

    /**
     * Set in onAttach to the host activity, and receives the dismiss and share calls from the two
     * buttons.
     */
    private var callback: LiveResultShareListener? = null

    override fun getLayoutId(): Int {
        return layoutId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            majorityCount = it.getInt("majorityCountDataKey", 0)
            totalConsensus = it.getInt("totalConsensusDataKey", 0)
            prize = it.getInt("prizeDataKey", 0)
        }
        // Back presses and outside touches do not close the dialog, so the continue button's
        // explicit dismiss closes it.
        isCancelable = false
    }

    override fun onViewReady() {
        super.onViewReady()

        val user = UserStorage.getUser()
        // With no stored user, the avatar and frame views are left as the layout defines them.
        if (user != null) {
            Glide.with(requireContext()).load(user.profileUrl)
                .apply(RequestOptions().placeholder(R.drawable.user_profile_empty).error(R.drawable
                .user_profile_empty).circleCrop())
                .into(requireView().findViewById(R.id.ivUser))
            val resourceResolver = LevelResourceResolver()
            // The frame drawable is chosen by the user's level, at the medium size.
            val frameResource = resourceResolver.getFrameResource(user.level, LevelResourceResolver.Size.M)
            requireView().findViewById<ImageView>(R.id.ivFrame).setImageResource(frameResource)
        }

        val totalText: String = "/ $totalConsensus"
        requireView().findViewById<PyTextView>(R.id.tvTotalScore).text = totalText

        // A win needs the majority count to reach the consensus total and to be positive. For
        // example, 5 of 5 wins and 4 of 5 loses, while 0 of 0 loses because of the second check.
        val isWon = majorityCount >= totalConsensus && majorityCount > 0
        val title = if (isWon) {
            getString(R.string.LiveNewsWinner_Win_Text)
        } else {
            getString(R.string.LiveNewsWinner_Lost_Text)
        }
        val icon = if (isWon) {
            R.drawable.ic_survey_heart_pink
        } else {
            R.drawable.ic_survey_heart_gray
        }
        val color = if (isWon) {
            R.color.heart
        } else {
            R.color.textSecondarySubColor
        }
        // A loss shows +0 instead of the prize, so the prize amount appears only when isWon holds.
        val prizeStr = if (isWon) {
            "+$prize"
        } else {
            "+0"
        }
        requireView().findViewById<PyTextView>(R.id.tvWinnerTitle).text = title
        requireView().findViewById<ImageView>(R.id.ivPrize).setImageResource(icon)
        val tvPrizeAmount = requireView().findViewById<PyTextView>(R.id.tvPrizeAmount)
        tvPrizeAmount.text = prizeStr
        tvPrizeAmount.setTextColor(ContextCompat.getColor(tvPrizeAmount.context, color))

        // Tells the host to dismiss its result state before this dialog closes itself.
        requireView().findViewById<PyTextView>(R.id.tvContinueGame).setOnClickListener {
            (callback)?.dismissResult()
            dismiss()
        }
        requireView().findViewById<PyTextView>(R.id.tvShare).setOnClickListener {
            // Hands the root layout to the host so that view can be shared.
            callback?.onLiveProgramResultShare(requireView().findViewById(R.id.flRoot))
        }

        // Starts the count from zero up to the majority count, and the pulse listener is attached
        // only on a win.
        animateScore(majorityCount, isWon)
    }

    private fun animateScore(score: Int, hasReward: Boolean) {
        val scoreAnimator = ValueAnimator.ofInt(0, score)
        // Each point adds 200 ms, so a count of 5 runs for one second and a count of 0 ends at
        // once.
        scoreAnimator.duration = (score * 200).toLong()
        scoreAnimator.addUpdateListener {
            // The view may already be gone while the animation is still running
            val tvValueText: PyTextView? = view?.findViewById<PyTextView>(R.id.tvScore)
            tvValueText?.text = it.animatedValue.toString()
        }
        if (hasReward) {
            scoreAnimator.addListener(object : Animator.AnimatorListener {
                override fun onAnimationStart(animation: Animator?) {
                }

                override fun onAnimationEnd(animation: Animator?) {
                    // The right side reads the fragment's isVisible, and checking it keeps
                    // requireView below from running after the view is gone, where it would throw.
                    val isVisible = isVisible == true
                    if (isVisible) {
                        // A prize of 3 gives a repeat count of 2, and a prize of 0 or 1 gives no
                        // repeats.
                        val repeatCount = if (prize > 1) prize - 1 else 0
                        YoYo.with(Techniques.Pulse).duration(800).repeat(repeatCount).playOn(requireView().findViewById(R.id.ivPrize))
                    }
                }

                override fun onAnimationCancel(animation: Animator?) {
                }

                override fun onAnimationRepeat(animation: Animator?) {
                }
            })
        }
        scoreAnimator.start()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The cast succeeds only when the host extends LiveProgramActivity, which is also the
            // LiveResultShareListener. Any other host gets a ClassCastException that names the
            // activity.
            callback = activity as LiveProgramActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must be a LiveProgramActivity")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

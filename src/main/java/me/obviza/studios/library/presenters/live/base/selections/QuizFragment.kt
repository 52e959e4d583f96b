/*
 * Shows one live quiz question with its choices, an 11-second countdown and an optional sponsor
 * banner. The quiz comes from the arguments bundle built by newInstance. onAttach casts the host
 * activity to LiveProgramActivity and keeps it as the QuizCallback. onViewReady starts the timer,
 * then binds the question, choices and sponsor. Taps pass through onChoiceSelected into
 * handleChoiceState, which marks the pick, sets answered and notifies the callback; when time runs
 * out, onTimeUp shows the time-up banner, and onDestroyView cancels the timer and reports
 * dismissal. secondsLeft gates taps, and answered decides whether choices are cleared.
 */
package me.obviza.studios.library.presenters.live.base.selections

import android.animation.Animator
import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.View

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager

import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo

import java.util.concurrent.TimeUnit

import kotlinx.android.synthetic.main.fragment_quiz.*

import me.obviza.studios.library.R
import me.obviza.studios.library.commons.SoundPlayer
import me.obviza.studios.library.entites.Choice
import me.obviza.studios.library.entites.Quiz
import me.obviza.studios.library.entites.Sponsor
import me.obviza.studios.library.presenters.BaseFragment
import me.obviza.studios.library.presenters.live.base.ChoiceState
import me.obviza.studios.library.presenters.live.base.LiveJourneyManager
import me.obviza.studios.library.presenters.live.base.LiveProgramActivity
import me.obviza.studios.library.widgets.CircleProgressBar

class QuizFragment : BaseFragment() {
    /**
     * Set in onCreate only when arguments exist; reading it without them throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var quiz : Quiz
    private var callback: QuizCallback? = null

    /**
     * Becomes true on the first selection; time-up and view teardown clear the choices only while
     * it is false.
     */
    private var answered = false
    private lateinit var choiceAdapter: QuizChoiceAdapter
    /**
     * Shared by every zoomOut call, so at most one zoom-out animation runs at a time.
     */
    private var zoomRunning = false
    /**
     * Starts at 10 and is rewritten on each tick; taps are ignored once it reaches 0.
     */
    private var secondsLeft = 10
    /**
     * Kept so onDestroyView can stop ticks that would touch a dead view.
     */
    private var countdown: CountDownTimer? = null

    override fun getLayoutId(): Int {
        return R.layout.fragment_quiz
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // The key must match the one written in newInstance.
            quiz = it.getSerializable("quizData") as Quiz
        }
    }

    override fun onViewReady() {
        super.onViewReady()

        startCountdown()
        tvQuestion.text = quiz.question
        tvHeartGiven.apply {
            if (quiz.extraLifeGiven>0) {
                visibility = View.VISIBLE
                text = String.format(getString(R.string.LiveQuiz_GetExtraLife_Text), quiz.extraLifeGiven)
            } else visibility = View.GONE
        }

        setupChoices()

        // Delays the question sound by 200 ms on the current thread's looper.
        Handler().postDelayed({
            activity?.let { SoundPlayer.playSound(it, SoundPlayer.SoundEffect.QUESTION_SHOW) }
        }, 200)

        showSponsorIfDisplayed()
    }

    private fun showSponsorIfDisplayed() {
        // The return inside this inline let exits showSponsorIfDisplayed, so a hidden sponsor
        // binds nothing.
        quiz.sponsor.let {
            if (!it.isDisplay()) return

            bindSponsor(it)
        }
    }

    private fun bindSponsor(sponsor: Sponsor) {
        lnSponsor.visibility = View.VISIBLE

        // An empty title or subtitle hides its view instead of showing blank text.
        if (sponsor.title.isNotEmpty()) {
            tvTitle.apply {
                text = sponsor.title
                setTextColor(sponsor.textColor)
            }
        } else tvTitle.visibility = View.GONE

        if (sponsor.subTitle.isNotEmpty()){
            tvSubtitle.text = sponsor.subTitle
            tvSubtitle.setTextColor(sponsor.textColor)
        } else tvSubtitle.visibility = View.GONE

        setViewBackgroundColor(lnSponsor, sponsor.bgColor)

        // The !! throws if the fragment is no longer attached when the sponsor binds.
        Glide.with(context!!).load(sponsor.imageUrl).apply(
            RequestOptions().priority(Priority.HIGH)
        ).into(ivSponsor)
    }

    /**
     * Recolours the existing background drawable in place, so a shape or gradient from the layout
     * keeps its form; any other drawable type is left unchanged.
     */
    private fun setViewBackgroundColor(view: View, bgColor: Int) {
        val viewBackgroundColor: Drawable? = (view.background)
        when (viewBackgroundColor) {
            is ShapeDrawable -> {
                viewBackgroundColor.paint.color = bgColor
            }
            is GradientDrawable -> {
                viewBackgroundColor.setColor(bgColor)
            }
            is ColorDrawable -> {
                viewBackgroundColor.color = bgColor
            }
            else -> {
            }
        }
    }

    private fun setupChoices() {
        choiceAdapter = QuizChoiceAdapter().apply {
            // The adapter holds the quiz's own Choice objects, so state changes below change those
            // objects.
            choices = quiz.choices
            onChoiceClick = { onChoiceSelected(it) }
        }

        rvChoices.apply {
            layoutManager = LinearLayoutManager(rvChoices.context)
            adapter = choiceAdapter
        }
    }

    private fun onChoiceSelected(choice: Choice) {
        if (secondsLeft<=0) return
        // The click sound is skipped while another sound is playing.
        if (!SoundPlayer.isPlaying()) activity?.let { SoundPlayer.playSound(it, SoundPlayer.SoundEffect.QUESTION_CHOICE_CLICK) }
        handleChoiceState(choice)
    }

    private fun handleChoiceState(choice: Choice) {
        // The tapped choice becomes SELECTED and the rest UNSELECTED; tapping the second of three
        // gives UNSELECTED, SELECTED, UNSELECTED. Matching uses equals, so choices that compare
        // equal are all marked. Afterwards no choice is SELECTABLE here, so answered and the
        // callback fire once.
        if (choice.state == ChoiceState.SELECTABLE) {
            choiceAdapter.choices.forEach {
                it.state = if (choice == it) ChoiceState.SELECTED else ChoiceState.UNSELECTED
            }
            answered = true
            callback?.onQuizAnswered(quiz)
            choiceAdapter.notifyDataSetChanged()
        } else if (choice.state == ChoiceState.DISABLED) {
            if (tvCountdown == null || secondsLeft<1 ) return

            if (LiveJourneyManager.isAnswerAllowed && LiveJourneyManager.userLife <= 0) showEliminated()
            else showNotAllowed()
        }
    }

    private fun showEliminated() {
        animateBounceIn(tvEliminated, zoomOut = true)
    }

    private fun showNotAllowed() {
        animateBounceIn(tvNotAllow, zoomOut = true)
    }

    private fun startCountdown() {
        cpbCountdown?.let {
            it.strokeWidth = 9.5f
            it.setColors(ContextCompat.getColor(it.context!!, R.color.primary))
            // The bar fills over 11000 ms to match the timer length.
            it.animateProgress(100f, 11000)
        }

        tvCountdown.setBackgroundResource(R.drawable.bg_time_countdown_more_three)

        // Ticks every second for 11 s. toSeconds truncates, so 10980 ms left gives 10 and 2950 ms
        // gives 2.
        countdown = object : CountDownTimer(11_000, 1_000) {
            // Stops finishCountdown from running twice when both a zero tick and onFinish arrive.
            private var finished = false

            override fun onTick(millisUntilFinished: Long) {
                secondsLeft = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished).toInt()
                // secondsLeft is updated before this check, so taps stay gated even while the
                // fragment is hidden.
                if (context == null || !isVisible) return

                when (secondsLeft) {
                    0 -> {
                        if (!finished) finishCountdown()
                    }

                    1 -> {
                        pulseCountdownView()
                        setCountdownStyle(
                            ContextCompat.getColor(context!!, R.color.timeCountDownOneColor),
                            R.drawable.bg_time_countdown_one
                        )
                    }

                    2 -> {
                        pulseCountdownView()
                        setCountdownStyle(
                            ContextCompat.getColor(context!!, R.color.timeCountDownTwoColor),
                            R.drawable.bg_time_countdown_two
                        )
                    }

                    3 -> {
                        // The countdown sound starts at three seconds; activity!! throws if the
                        // fragment is detached.
                        SoundPlayer.playSound(activity!!, SoundPlayer.SoundEffect.TIME_COUNT_DOWN)
                        pulseCountdownView()
                        setCountdownStyle(
                            ContextCompat.getColor(context!!, R.color.timeCountDownThreeColor),
                            R.drawable.bg_time_countdown_three
                        )
                    }

                    else -> {
                        // Values above 3 only show the number and keep the initial background.
                        if (!finished) tvCountdown?.let { it.text = secondsLeft.toString() }
                    }
                }
            }

            override fun onFinish() {
                // The last tick may come with just over a second left; time is up now.
                secondsLeft = 0
                if (!finished) finishCountdown()
            }

            private fun finishCountdown() {
                // Returns without setting finished, so onFinish can try again if the fragment
                // becomes visible.
                if (!isVisible) return

                finished = true
                tvCountdown?.text = "0"

                setCountdownStyle(
                    ContextCompat.getColor(context!!, R.color.timeCountDownZero),
                    R.drawable.bg_time_countdown_zero
                )

                onTimeUp()
            }

            // Writes secondsLeft as the label; in finishCountdown this is 0, so the label stays
            // "0".
            private fun setCountdownStyle(color: Int, res: Int) {
                cpbCountdown?.setColors(color)
                tvCountdown?.apply {
                    text = secondsLeft.toString()
                    setBackgroundResource(res)
                }
            }
        }.start()
    }

    /**
     * The time-up banner stays on screen, because zoomOut is false; choices are cleared only after
     * its animation and only if no answer was given.
     */
    private fun onTimeUp() {
        activity?.let { SoundPlayer.playSound(it, SoundPlayer.SoundEffect.TIME_UP) }

        tvTimeUp?.let {
            animateBounceIn(it, zoomOut = false) {
                if (!answered) resetChoices()
            }
        }
    }

    /**
     * Skips the pulse when the view is gone.
     */
    private fun pulseCountdownView() {
        if (flCountDown != null) YoYo.with(Techniques.Pulse).duration(275).playOn(flCountDown)
    }

    /**
     * The view is shown when the 400 ms bounce starts. When it ends, the view may zoom out, and
     * then runnable runs.
     */
    private fun animateBounceIn(view: View, zoomOut: Boolean, runnable: Runnable? = null) {
        YoYo.with(Techniques.BounceIn).withListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                view.visibility = View.VISIBLE
            }
            override fun onAnimationEnd(animation: Animator) {
                if (zoomOut) zoomOut(view)
                runnable?.run()
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        }).duration(400).playOn(view)
    }

    /**
     * Waits 1000 ms, then zooms out over 500 ms and hides the view. A request made while another
     * zoom runs is dropped, and that view stays visible.
     */
    private fun zoomOut(view: View) {
        if (zoomRunning) return
        zoomRunning = true

        YoYo.with(Techniques.ZoomOut).withListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                view.visibility = View.VISIBLE
            }
            override fun onAnimationEnd(animation: Animator) {
                zoomRunning = false
                view.visibility = View.GONE
            }
            override fun onAnimationCancel(animation: Animator) {}
            override fun onAnimationRepeat(animation: Animator) {}
        }).duration(500).delay(1_000).playOn(view)
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The cast succeeding means the host activity also serves as the QuizCallback.
            callback = activity as LiveProgramActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must be a LiveProgramActivity")
        }
    }

    override fun onDestroyView() {
        // Order matters: the close sound plays and the event is tracked, unanswered choices are
        // cleared, the timer is cancelled and then the host is told. activity!! throws if the
        // fragment is already detached.
        SoundPlayer.playSound(activity!!, SoundPlayer.SoundEffect.QUESTION_CLOSE)
        LiveJourneyManager.trackEvent("DISMISS_QUESTION", "question_number", quiz.number, true)
        if (!answered) resetChoices()
        countdown?.cancel()
        callback?.onQuizDismissed(quiz)
        super.onDestroyView()
    }

    private fun resetChoices() {
        // Every choice becomes UNSELECTED, so none is SELECTABLE afterwards.
        choiceAdapter.choices.forEach { it.state = ChoiceState.UNSELECTED }
        choiceAdapter.notifyDataSetChanged()
    }

    companion object {
        /**
         * Packs the quiz as a Serializable under the key that onCreate reads back.
         */
        fun newInstance(quiz: Quiz): QuizFragment {
            val fragment = QuizFragment()
            val args = Bundle()
            args.putSerializable("quizData", quiz)
            fragment.arguments = args
            return fragment
        }
    }
}

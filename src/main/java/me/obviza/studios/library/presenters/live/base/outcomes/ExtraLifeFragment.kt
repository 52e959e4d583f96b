/*
 * Shows a dialog that offers the player an extra-life refill. It has Yes and No buttons and a
 * countdown that answers No for them when it runs out. Arguments packed by newInstance are read
 * back in onCreate. onViewReady then fills in the description, wires up both buttons and starts
 * the timer. Every answer goes through respond, which records the outcome in analytics and the
 * journey log before it passes the answer to the listener and closes the dialog. If no listener is
 * set by then, the answer is recorded but nobody is told.
 */
package me.obviza.studios.library.presenters.live.base.outcomes

import android.os.Bundle
import android.os.CountDownTimer
import android.widget.TextView
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.AnalyticsTracker
import me.obviza.studios.library.commons.quiz.QuizTypes.RsvpStatus
import me.obviza.studios.library.presenters.BaseDialogFragment
import me.obviza.studios.library.presenters.live.base.LiveJourneyManager

class ExtraLifeFragment : BaseDialogFragment() {
    private var maxSpentExtraLife: Int = 0
    private var spentExtraLife: Int = 0
    private var gameId: String = ""
    private var gameType: String = ""
    /**
     * Becomes true on the first answer. After that, later clicks and the timer's onFinish leave
     * respond at once, so each dialog reports only one outcome.
     */
    private var resultSent: Boolean = false
    var listener: RefillResultListener? = null

    override fun getLayoutId(): Int = R.layout.fragment_fulfill_extra_life

    companion object Factory {
        const val maxSpentExtraLifeKey: String = "maxSpentExtraLifeKey"
        const val spentExtraLifeKey: String = "spentExtraLifeKey"
        const val gameIdKey: String = "gameIdKey"
        const val gameTypeKey: String = "gameTypeKey"

        fun newInstance(maxSpentExtraLife: Int,
                        spentExtraLife: Int,
                        gameId: String,
                        gameType: String): ExtraLifeFragment {
            val fragment = ExtraLifeFragment()
            val args = Bundle()
            args.putInt(maxSpentExtraLifeKey, maxSpentExtraLife)
            args.putInt(spentExtraLifeKey, spentExtraLife)
            args.putString(gameIdKey, gameId)
            args.putString(gameTypeKey, gameType)
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both strings use !!, so the fragment must be built through newInstance, or with
        // arguments that hold both keys.
        arguments?.let {
            maxSpentExtraLife = it.getInt(maxSpentExtraLifeKey)
            spentExtraLife = it.getInt(spentExtraLifeKey)
            gameId = it.getString(gameIdKey)!!
            gameType = it.getString(gameTypeKey)!!
        }
    }

    override fun onViewReady() {
        super.onViewReady()

        // This is the number of refills still left to use, shown in the description. For example,
        // a limit of 3 with 1 already spent shows 2.
        val finalCount = maxSpentExtraLife - spentExtraLife
        val text = String.format(getString(R.string.LiveFulfillExtraLife_Desc_Text), finalCount)
        view!!.findViewById<TextView>(R.id.tvDesc).text = text

        view!!.findViewById<TextView>(R.id.tvYes).setOnClickListener {
            respond(true, RsvpStatus.YES)
        }

        view!!.findViewById<TextView>(R.id.tvNo).setOnClickListener {
            respond(false, RsvpStatus.NO)
        }

        startCountdown()
    }

    private fun respond(accepted: Boolean, status: RsvpStatus) {
        // The flag is set before anything else runs. A click that lands during the same tick as
        // the timer's finish therefore cannot report twice.
        if (resultSent) return
        resultSent = true
        trackResult(status)
        // The listener call and the dismissal are skipped when the activity is gone or destroyed.
        // The tracking above has still run by then.
        activity?.let {
            if (!it.isDestroyed) {
                listener?.onResult(accepted)
                dismissAllowingStateLoss()
            }
        }
    }

    private fun startCountdown() {
        // The timer runs for 5.5 seconds and ticks once a second. The first tick sees about 5500
        // ms and shows 5; the next shows 4, and so on down. The extra half second keeps the
        // display from starting at 4.
        val totalMillis = 5500
        var secondsLeft = 0
        object : CountDownTimer(totalMillis.toLong(), 1000) {
            override fun onTick(millisUntilFinished: Long) {
                // Once an answer has been given, the countdown label stops changing, but the timer
                // keeps running until onFinish.
                if (resultSent) return
                secondsLeft = (millisUntilFinished / 1000).toInt()
                view?.findViewById<TextView>(R.id.tvCountdown)?.text = secondsLeft.toString()
            }

            override fun onFinish() {
                respond(false, RsvpStatus.MISSED)
            }
        }.start()
    }

    private fun trackResult(status: RsvpStatus) {
        val willing = when (status) {
            RsvpStatus.YES -> "Yes"
            RsvpStatus.NO -> "No"
            RsvpStatus.MISSED -> "Missed"
        }

        val details = mutableMapOf(
            "willing" to willing,
            "game_id" to gameId,
            "game_format" to gameType
        )
        AnalyticsTracker.trackEvent("Extra life refill", details)

        // The journey event stores the enum itself, while analytics gets the mapped label.
        val data = mutableMapOf<String, Any>(
            "willing" to status
        )
        LiveJourneyManager.addEventToJourney("EXTRA_LIFE_REFILL", data, true)
    }
}

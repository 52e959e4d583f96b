/*
 * Shows the single winner of a last-man program: name, avatar, level frame, formatted prize and a
 * closing message. newInstance packs the winner and message into the arguments, onCreate unpacks
 * them and logs a screen event, and onViewReady fills the views. Two delayed posts then animate
 * the screen: the prize pulses after 200 ms and the share button bounces in after 2000 ms, each
 * only while the fragment is still visible. The share button tells the hosting
 * LiveProgramActivity, bound in onAttach, that the live program has ended.
 */
package me.obviza.studios.library.presenters.live.mode.lastman.winner

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.LevelResourceResolver
import me.obviza.studios.library.commons.MoneyFormatter
import me.obviza.studios.library.entites.LEVEL
import me.obviza.studios.library.entites.WinnerData
import me.obviza.studios.library.presenters.BaseFragment
import me.obviza.studios.library.presenters.live.base.LiveEndListener
import me.obviza.studios.library.presenters.live.base.LiveProgramActivity

/**
 * A simple [Fragment] subclass.
 * Use the [LastManWinnerFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class LastManWinnerFragment : BaseFragment() {

    /**
     * Null until onCreate reads the arguments. While it is null the winner views keep their layout
     * defaults, but the message is still shown.
     */
    private var winner: WinnerData? = null
    private var presenter: LiveEndListener? = null
    /**
     * An empty value means no message came with the result, and onViewReady then swaps in the
     * default winner text.
     */
    private var message: String = ""

    override fun getLayoutId() = R.layout.fragment_live_last_man_winner

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.arguments?.apply {
            // Both values have to be present, because a missing winner fails the non-null cast and
            // a missing message fails the !!; newInstance always puts both in.
            winner = getSerializable(WINNER_DATA) as WinnerData
            message = getString(MESSAGE_DATA_KEY)!!
        }

        this.trackEvent(
            "Load a screen",
            "screen_name", "Winner screen"
        )
    }

    /**
     * Lifecycle method that should be called when the view associated with this fragment is ready to be used.
     */
    override fun onViewReady() {
        super.onViewReady()

        setupShareButton()
        winner?.also { data ->
            requireView().findViewById<TextView>(R.id.tvName).setText(data.name)

            Glide.with(context!!)
                .load(data.profileUrl)
                .apply(
                    RequestOptions()
                        .error(R.drawable.user_profile_empty)
                        .placeholder(R.drawable.user_profile_empty).clone()
                )
                .into(requireView().findViewById<ImageView>(R.id.ivProfile))

            // A winner with no level falls back to FRESHMAN, so a null level shows the FRESHMAN
            // frame at size L.
            val level = LEVEL.getEnumFromString(data.level ?: LEVEL.FRESHMAN.name)
            requireView().findViewById<ImageView>(R.id.ivFrame).setImageResource(
                LevelResourceResolver().getFrameResource(
                    level,
                    LevelResourceResolver.Size.L
                )
            )

            requireView().findViewById<TextView>(R.id.tvPrize).text =
                MoneyFormatter.formatTwoDecimalsWithCurrency(data.prize)

            // The prize is made visible before the pulse is scheduled, so the animation runs on a
            // shown view.
            requireView().findViewById<TextView>(R.id.tvPrize).setVisibility(View.VISIBLE)
            pulseView(requireView().findViewById<TextView>(R.id.tvPrize))
        }

        // An empty message from the result is replaced with the localized default before it is
        // displayed.
        if (message.isEmpty()) {
            message = getString(R.string.LiveLastSurvivorWinner_Winner_Text)
        }
        requireView().findViewById<TextView>(R.id.tvWinnerMessage).setText(message)

    }

    /**
     * Waits 200 ms, then plays an 800 ms pulse with repeat(5). The isVisible check drops the
     * animation if the fragment has been hidden or detached in the meantime.
     */
    private fun pulseView(view: View) {
        try {
            val h = Handler()
            h.postDelayed({
                if (isVisible) {
                    YoYo.with(Techniques.Pulse).duration(800).repeat(5).playOn(view)
                }
            }, 200)
        } catch (ex: Exception) {

        }
    }

    private fun setupShareButton() {

        requireView().findViewById<TextView>(R.id.tvShare).setOnClickListener {
            // Tapping share reports to the host that the live program has ended; the fragment
            // itself opens nothing.
            presenter?.onLiveEnded()
        }
        val handler = Handler()
        var runnable: Runnable? = null
        runnable = Runnable {
            // When the 2000 ms delay ends after the fragment has left the screen, nothing runs, so
            // requireView is not reached without a view.
            if (isVisible) {

                try {
                    YoYo.with(Techniques.BounceInRight)
                        .duration(850)
                        .withListener(object : Animator.AnimatorListener {
                            override fun onAnimationStart(animation: Animator) {
                                // The button becomes visible only as the bounce starts, so it
                                // slides in instead of appearing before the animation.
                                requireView().findViewById<TextView>(R.id.tvShare).visibility =
                                    View.VISIBLE

                            }

                            override fun onAnimationEnd(animation: Animator) {
                            }

                            override fun onAnimationCancel(animation: Animator) {
                            }

                            override fun onAnimationRepeat(animation: Animator) {
                            }
                        })
                        .playOn(requireView().findViewById<TextView>(R.id.tvShare))
                } catch (ex: Exception) {
                    // If the animation throws, the button is still made visible so the onLiveEnded
                    // action stays reachable.
                    requireView().findViewById<TextView>(R.id.tvShare).visibility = View.VISIBLE
                }
            }
        }
        // The share button stays hidden for 2000 ms after the view is ready.
        handler.postDelayed(runnable, 2000)
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)

        try {
            // A host of any other type turns the cast failure into a ClassCastException that names
            // the activity.
            presenter = activity as LiveProgramActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must be a LiveProgramActivity")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        private const val WINNER_DATA = "winnerData"
        private const val MESSAGE_DATA_KEY = "messageData"

        /**
         * Callers use this so that onCreate finds both the winner and the message keys it
         * requires.
         */
        fun newInstance(
            winner: WinnerData,
            message: String
        ): Fragment {
            val fragment =
                LastManWinnerFragment()
            val args = Bundle()
            args.putSerializable(WINNER_DATA, winner)
            args.putString(MESSAGE_DATA_KEY, message)
            fragment.arguments = args
            return fragment
        }
    }
}

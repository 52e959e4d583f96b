/*
 * Shows the end-of-program winners screen. A ProgramResult and an amount-visibility flag travel
 * through the arguments Bundle written by newInstance. onCreate unpacks them into winners, message
 * and showAmount, and onViewReady hands them to a WinnerAdapter in a horizontal RecyclerView. The
 * winner message falls back to a string resource when the result carries an empty one. A share
 * button forwards clicks to the host's LiveEndListener and bounces into view two seconds after
 * setup, and onAttach requires the host to be a LiveProgramActivity.
 */
package me.obviza.studios.library.presenters.live.mode.original.winner

import android.animation.Animator
import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.ProgramResult
import me.obviza.studios.library.entites.WinnerData
import me.obviza.studios.library.presenters.BaseFragment
import me.obviza.studios.library.presenters.live.base.LiveEndListener
import me.obviza.studios.library.presenters.live.base.LiveProgramActivity

class ProgramResultFragment : BaseFragment() {

    private val layoutId: Int = R.layout.fragment_live_original_winner

    private lateinit var adapter: WinnerAdapter

    // "Callbacks"
    private var listener: LiveEndListener? = null

    // Data
    private var winners: List<WinnerData> = emptyList()

    /**
     * Empty means there is no custom message, and onViewReady then substitutes the default winner
     * text.
     */
    private var message: String = ""

    /**
     * Stays true when the fragment has no arguments; it is copied into the adapter to show or hide
     * each prize.
     */
    private var showAmount: Boolean = true

    override fun getLayoutId(): Int {
        return layoutId
    }

    // =============================================================
    // Lifecycles
    // =============================================================

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keys must match those written in newInstance. Without arguments the defaults stay:
        // no winners, an empty message and amounts shown. The non-null cast throws if the Bundle
        // has no "programResultData" entry.
        arguments?.let {
            val programResultData: ProgramResult = it.getSerializable("programResultData") as ProgramResult
            winners = programResultData.winners
            message = programResultData.message
            showAmount = it.getBoolean("isShowWinnerAmountData")
        }

        trackEvent("Load a screen", "screen_name", "Winner screen")
    }

    override fun onViewReady() {
        super.onViewReady()
        // Both adapter fields are set before the adapter is attached, because its setters do not
        // trigger a refresh.
        adapter = WinnerAdapter()
        adapter.showAmount = showAmount
        adapter.winners = winners

        requireView().findViewById<RecyclerView>(R.id.rvWinner).apply {
            // The list is horizontal and not reversed, so winners run left to right in list order.
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = this@ProgramResultFragment.adapter
        }

        if (message.isEmpty()) {
            message = getString(R.string.LiveOriginalWinner_WinnerAre_Text)
        }
        requireView().findViewById<TextView>(R.id.tvWinnerMessage).apply {
            text = message
        }

        setupShareButton()
    }

    private fun setupShareButton() {
        // Tapping share only notifies the listener set in onAttach, and the null-safe call means
        // nothing happens if no listener was assigned.
        requireView().findViewById<TextView>(R.id.tvShare).setOnClickListener {
            listener?.onLiveEnded()
        }

        // Delays the reveal by 2000 ms. The isVisible check skips the animation if the fragment
        // was hidden or removed in the meantime.
        Handler().postDelayed({
            if (isVisible) {
                try {
                    YoYo.with(Techniques.BounceInRight)
                        .duration(850)
                        .withListener(object : Animator.AnimatorListener {
                            override fun onAnimationRepeat(animation: Animator?) {

                            }

                            override fun onAnimationEnd(animation: Animator?) {

                            }

                            override fun onAnimationCancel(animation: Animator?) {
                            }

                            // The button becomes visible as the 850 ms bounce begins rather than
                            // at its end, so it slides in already shown.
                            override fun onAnimationStart(animation: Animator?) {
                                requireView().findViewById<TextView>(R.id.tvShare).apply {
                                    visibility = View.VISIBLE
                                }
                            }
                        })
                        .playOn(requireView().findViewById(R.id.tvShare))
                } catch (e: Exception) {
                    // If the animation cannot be played, the button is still shown, just without
                    // it.
                    requireView().findViewById<TextView>(R.id.tvShare).apply {
                        visibility = View.VISIBLE
                    }
                }
            }
        }, 2000)
    }

    // =============================================================
    // Lifecycles
    // =============================================================

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // The cast fails for any other host, and the catch rethrows with a message naming the
            // activity.
            listener = activity as LiveProgramActivity
        } catch (e: ClassCastException) {
            throw ClassCastException("$activity must be a LiveProgramActivity")
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    // =============================================================
    // Fragment Instance Factory
    // =============================================================

    companion object WinnerFragmentFactory {

        fun newInstance(programResult: ProgramResult, showAmount: Boolean = true): Fragment {
            return ProgramResultFragment().apply {
                arguments = Bundle().apply {
                    putSerializable("programResultData", programResult)
                    putBoolean("isShowWinnerAmountData", showAmount)
                }
            }
        }
    }
}

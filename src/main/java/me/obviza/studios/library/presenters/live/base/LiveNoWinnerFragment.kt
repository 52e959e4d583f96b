/*
 * Screen that shows a prize text passed in through its arguments. newInstance stores the text
 * under the "prizeData" key. onCreate reads it into prizeText and logs a screen view. onViewReady
 * then puts it into the total-prize text view.
 */
package me.obviza.studios.library.presenters.live.base

import android.os.Bundle
import android.widget.TextView
import androidx.fragment.app.Fragment
import me.obviza.studios.library.R
import me.obviza.studios.library.presenters.BaseFragment

class LiveNoWinnerFragment : BaseFragment() {

    companion object {
        fun newInstance(prize: String): Fragment {
            val fragment = LiveNoWinnerFragment()

            val args = Bundle()
            args.putString("prizeData", prize)

            fragment.arguments = args

            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_live_no_winner

    private var prizeText: String = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // Missing arguments or a missing key leave prizeText at its initial value.
            prizeText = it.getString("prizeData") ?: ""
        }
        trackEvent("Load a screen", "screen_name", "Winner screen")
    }

    override fun onViewReady() {
        super.onViewReady()

        // This runs after onCreate, so prizeText already holds the argument here.
        requireView().findViewById<TextView>(R.id.tvTotalPrize).text = prizeText
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}

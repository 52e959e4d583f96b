/*
 * Shows a rate-us dialog whose title embeds the app name and reports the user's choice to an
 * optional listener. Submit passes the star rating to onSubmit. The close icon and the later
 * button both go through notifyAndDismiss to onDismiss. After reporting, each of these paths
 * closes the dialog.
 */
package me.obviza.studios.library.presenters.c

import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import me.obviza.studios.library.R
import me.obviza.studios.library.presenters.BaseDialogFragment

class RateUsDialogFragment : BaseDialogFragment() {
    companion object {
        fun newInstance(): RateUsDialogFragment {
            return RateUsDialogFragment()
        }
    }
    
    var listener: RateUsListener? = null

    override fun getLayoutId(): Int = R.layout.fragment_rate_us

    override fun onViewReady() {
        super.onViewReady()
        requireView().findViewById<TextView>(R.id.tvSubmit).setOnClickListener {
            activity?.let {
                if (!it.isDestroyed) {
                    // The float rating is truncated, so 3.5 stars arrives as 3, and onDismiss is
                    // not called on this path.
                    listener?.onSubmit(requireView().findViewById<RatingBar>(R.id.rbStars).rating.toInt())
                    dismissAllowingStateLoss()
                }
            }
        }

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
           notifyAndDismiss()
        }

        requireView().findViewById<TextView>(R.id.tvLater).setOnClickListener {
            notifyAndDismiss()
        }

        requireView().findViewById<TextView>(R.id.tvTitle).text =
            String.format(
                getString(R.string.RateUs_Title_Text),
                getString(R.string.app_name)
            )
    }

    /**
     * Does nothing when there is no activity or it is destroyed, so in that case the dialog stays
     * open and no callback fires.
     */
    private fun notifyAndDismiss() {
        activity?.let {
            if (!it.isDestroyed) {
                listener?.onDismiss()
                dismissAllowingStateLoss()
            }
        }
    }
}

/*
 * Supplies CommonInfoDialog with the rude-name title, the close-button text and a click action
 * that only dismisses the dialog.
 */
package me.obviza.studios.library.presenters.standby

import androidx.fragment.app.DialogFragment
import me.obviza.studios.library.R
import me.obviza.studios.library.widgets.CommonInfoDialog

class RudeNameDialog : CommonInfoDialog() {
    companion object {
        fun create(): DialogFragment = RudeNameDialog()
    }

    private val titleResId = R.string.Standby_RudeName_Alert
    private val buttonTextResId = R.string.Common_Close_Text
    /**
     * The activity is read when the lambda runs, not at construction, so a null or destroyed host
     * at click time makes it a no-op.
     */
    private val dismissAction: () -> Unit = {
        activity?.let {
            if (!it.isDestroyed) {
                dismissAllowingStateLoss()
            }
        }
    }

    override fun getTitleRes(): Int = titleResId
    override fun getButtonTextRes(): Int = buttonTextResId
    override fun getOnButtonClick(): () -> Unit = dismissAction
}

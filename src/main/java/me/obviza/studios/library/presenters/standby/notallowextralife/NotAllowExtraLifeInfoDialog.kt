/*
 * Shows a fixed info dialog that the user can close with back, a tap outside or the close icon.
 * newInstance takes no arguments because nothing in the dialog varies.
 */
package me.obviza.studios.library.presenters.standby.notallowextralife

import android.widget.ImageView

import me.obviza.studios.library.R
import me.obviza.studios.library.presenters.BaseDialogFragment

class NotAllowExtraLifeInfoDialog : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_not_allow_extra_life_info

    companion object Factory {

        fun newInstance(): NotAllowExtraLifeInfoDialog {
            return NotAllowExtraLifeInfoDialog()
        }
    }


    override fun onViewReady() {
        super.onViewReady()
        isCancelable = true

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
        }
    }
}

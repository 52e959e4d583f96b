/*
 * Shows a dismissible info dialog whose title states how many extra lives can be filled, using a
 * singular or plural string depending on that count. The count goes from newInstance into the
 * fragment arguments under "maxLifeKey". onCreate reads it back, and onViewReady formats it into
 * the title.
 */
package me.obviza.studios.library.presenters.standby.fulfillextralife

import android.os.Bundle
import android.widget.ImageView
import android.widget.TextView

import me.obviza.studios.library.R
import me.obviza.studios.library.presenters.BaseDialogFragment

class FulfillExtraLifeInfoDialog : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_fulfill_extra_life_info

    /**
     * Defaults to 1, so a dialog created without arguments shows the singular title.
     */
    private var maxLife: Int = 1

    companion object Factory {

        fun newInstance(lifeCount: Int): FulfillExtraLifeInfoDialog {
            return FulfillExtraLifeInfoDialog().apply {
                val args = Bundle()
                args.putInt("maxLifeKey", lifeCount)
                arguments = args
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        if (args != null) {
            // Bundle.getInt returns 0 when the key is absent, which also leads to the singular
            // title.
            maxLife = args.getInt("maxLifeKey")
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        isCancelable = true
        val title = requireView().findViewById<TextView>(R.id.tvTitle)
        // A count of 3 uses the plural string filled with 3. A count of 1 or lower, including 0,
        // uses the singular string.
        val titleText: String =
                if (maxLife > 1) {
                    String.format(getString(R.string.FulfillExtraLifeInfo_TitleOther_Text), maxLife)
                } else {
                    String.format(getString(R.string.FulfillExtraLifeInfo_TitleOne_Text), maxLife)
                }
        title.text = titleText

        requireView().findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            dismissAllowingStateLoss()
        }

    }
}

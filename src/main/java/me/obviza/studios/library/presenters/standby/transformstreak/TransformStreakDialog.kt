/*
 * Shows a non-cancelable dialog that lays out streak and bookmark inputs next to their outputs.
 * The StreakTransform given to newInstance is stored as a serializable argument. onViewReady reads
 * it back and fills four format strings with its fields. The confirm button is the only exit this
 * code wires, and it hands the same object to onConfirm.
 */
package me.obviza.studios.library.presenters.standby.transformstreak

import android.os.Bundle

import me.obviza.studios.library.R
import me.obviza.studios.library.entites.StreakTransform
import me.obviza.studios.library.presenters.BaseDialogFragment
import me.obviza.studios.library.widgets.PyTextView

class TransformStreakDialog : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_transform_streak

    /**
     * Set by the caller and not stored in the arguments. If the system recreates the dialog, the
     * callback is null again and confirming only dismisses.
     */
    var onConfirm: ((StreakTransform) -> Unit)? = null

    companion object Factory {

        fun newInstance(data: StreakTransform): TransformStreakDialog {
            return TransformStreakDialog().apply {
                val args = Bundle()
                args.putSerializable("extrasStreakTransform", data)
                arguments = args
            }
        }
    }

    override fun onViewReady() {
        super.onViewReady()
        isCancelable = false

        // The result is cast to a non-null StreakTransform, so a missing argument throws here.
        // newInstance always supplies one.
        val streakTransform = arguments?.getSerializable("extrasStreakTransform") as StreakTransform
        // consecutiveRoundCount fills the input text, for example 5, while exp and then streak
        // fill the output text in that order.
        val preStreakText = String.format(getString(R.string.StreakTransform_TransformStreakInput_Text), streakTransform.consecutiveRoundCount)
        val postStreakText = String.format(getString(R.string.StreakTransform_TransformStreakOutput_Text), streakTransform.exp, streakTransform.streak)
        val preBookmarkText = String.format(getString(R.string.StreakTransform_TransformBookmarkInput_Text), streakTransform.bookmarkCard)
        val postBookmarkText = String.format(getString(R.string.StreakTransform_TransformBookmarkOutput_Text), streakTransform.credit)

        requireView().findViewById<PyTextView>(R.id.tvPreStreak).text = preStreakText
        requireView().findViewById<PyTextView>(R.id.tvPostStreak).text = postStreakText

        requireView().findViewById<PyTextView>(R.id.tvPreBookmark).text = preBookmarkText
        requireView().findViewById<PyTextView>(R.id.tvPostBookmark).text = postBookmarkText

        requireView().findViewById<PyTextView>(R.id.tvConfirm).setOnClickListener {
            // Runs the callback before dismissing, with the same object the texts were built from.
            onConfirm?.invoke(streakTransform)
            dismissAllowingStateLoss()
        }
    }
}

/*
 * Shows a dialog that cannot be cancelled after the player is eliminated from a last-man program,
 * with their avatar, level frame and an animated count of correct answers. newInstance stores the
 * count in the arguments, onCreate reads it back, and onViewReady fills the layout once the view
 * exists. onAttach binds the hosting LiveProgramActivity as the listener that the continue and
 * share buttons call, so the dialog can only be hosted by that activity.
 */
package me.obviza.studios.library.presenters.live.mode.lastman

import android.animation.ValueAnimator
import android.content.Context
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.LevelResourceResolver
import me.obviza.studios.library.commons.UserStorage
import me.obviza.studios.library.entites.User
import me.obviza.studios.library.presenters.BaseDialogFragment
import me.obviza.studios.library.presenters.live.base.LiveProgramActivity
import me.obviza.studios.library.presenters.live.base.LiveResultShareListener

class LastManResultFragment : BaseDialogFragment() {

    private var answeredCount = 0
    /**
     * Set in onAttach; while it is null, share does nothing and continue only dismisses the
     * dialog.
     */
    private var presenter: LiveResultShareListener? = null


    override fun getLayoutId() = R.layout.fragment_live_last_man_program_result


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // Missing arguments or a missing key leave the count at 0, so the counter animates
            // from 0 to 0.
            answeredCount = it.getInt(ANSWERED_QUIZ_DATA, 0)
        }
        // Back presses and outside taps cannot close the dialog, which leaves the continue button
        // to close it.
        isCancelable = false
    }

    /**
     * Lifecycle method that should be called when the view associated with this fragment is ready to be used.
     */
    override fun onViewReady() {
        super.onViewReady()

        val user: User? = UserStorage.getUser()

        // With no stored user the avatar and frame keep their layout defaults, while the count,
        // status text and buttons are still set up.
        user?.let { currentUser ->
            Glide.with(context!!)
                .load(currentUser.profileUrl)
                .apply(
                    RequestOptions()
                        .placeholder(R.drawable.ic_place_holder)
                        .error(R.drawable.user_profile_empty).clone()
                )
                .into(requireView().findViewById<ImageView>(R.id.ivUser))

            requireView().findViewById<ImageView>(R.id.ivFrame)

                .setImageResource(
                    LevelResourceResolver().getFrameResource(
                        currentUser.level,
                        LevelResourceResolver.Size.M
                    )
                )
        }

        animateCount(answeredCount)
        requireView().findViewById<TextView>(R.id.tvStatus).text =
            getString(R.string.LiveLastSurvivorEliminate_Title_Text)

        requireView().findViewById<TextView>(R.id.tvContinueGame).setOnClickListener {
            // The host is told about the dismissal before the dialog closes itself.
            presenter?.dismissResult()

            dismiss()
        }

        requireView().findViewById<TextView>(R.id.tvShare).setOnClickListener {
            presenter?.let {
                // The flRoot container is passed to the host as the view to share.
                val layout: FrameLayout = requireView().findViewById(R.id.flRoot)
                it.onLiveProgramResultShare(layout)
            }
        }
    }

    private fun animateCount(count: Int) {
        // Counts from 0 up to the answered total over 575 ms, so 7 shows 0 through 7 and leaves 7
        // on screen.
        val animator = ValueAnimator.ofInt(0, count)
        animator.duration = 575
        animator.addUpdateListener { animation ->
            // The view may already be gone while the animation still runs
            view?.findViewById<TextView>(R.id.tvCorrectedAmount)?.let {
                it.text = animation.animatedValue.toString()
            }
        }
        animator.start()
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

        private const val ANSWERED_QUIZ_DATA = "answeredQuizDataKey"

        /**
         * Passing the count through the arguments Bundle lets it survive fragment re-creation,
         * which a constructor value would not.
         */
        fun newInstance(answeredCount: Int): DialogFragment {
            val fragment = LastManResultFragment()
            val args = Bundle()
            args.putInt(ANSWERED_QUIZ_DATA, answeredCount)
            fragment.arguments = args
            return fragment
        }
    }
}

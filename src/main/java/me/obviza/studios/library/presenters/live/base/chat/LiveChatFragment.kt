/*
 * Runs the expandable live chat panel. Tapping the chat icon animates it and opens or closes the
 * input panel. The send button passes typed text to the host activity through ChatCallback,
 * allowing at most one send per two seconds. Messages arrive from outside through setMessages
 * followed by updateScroll, which refreshes the list and follows new messages unless the user is
 * dragging it. The scroll listener shares the userScrolling flag with updateScroll. The host must
 * be a LiveProgramActivity, or attaching fails.
 */
package me.obviza.studios.library.presenters.live.base.chat

import android.animation.Animator
import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.daimajia.androidanimations.library.Techniques
import com.daimajia.androidanimations.library.YoYo
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Message
import me.obviza.studios.library.presenters.BaseFragment
import me.obviza.studios.library.presenters.live.base.LiveProgramActivity
import me.obviza.studios.library.widgets.PyEditText
import me.obviza.studios.library.widgets.SafetyLinearLayoutManager

class LiveChatFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_live_chat
    private val adapter = MessageAdapter()
    /**
     * True only while the list is in the dragging state; settling or idle clear it, so auto-scroll
     * is skipped only during an active drag.
     */
    private var userScrolling = false
    private var callback: ChatCallback? = null
    /**
     * Starts at creation time, so a send tap within two seconds of the fragment being built is
     * also treated as flooding.
     */
    private var lastSentTime = System.currentTimeMillis()

    override fun onViewReady() {
        super.onViewReady()

        requireView().findViewById<ImageView>(R.id.ivChat).setOnClickListener {
            toggleChatPanel()
        }

        requireView().findViewById<TextView>(R.id.tvSendMessage).setOnClickListener {
            // Any attempt within 2 seconds of the previous one counts as flooding
            val timeDiff = System.currentTimeMillis() - 2000
            val isFlooding = timeDiff < lastSentTime
            // Updated on every tap, blocked or not, so steady tapping keeps extending the block:
            // with the last send at 10000 ms, taps at 11500 and 13000 ms are both rejected because
            // each comes within 2000 ms of the tap before it.
            lastSentTime = System.currentTimeMillis()

            if (!isFlooding) {
                sendMessage()
            }else{
                Toast.makeText(context, getString(R.string.Live_ChatFlooding_Text), Toast.LENGTH_SHORT).show()
            }
        }

        // Losing focus hides the soft keyboard; gaining focus does nothing here.
        requireView().findViewById<PyEditText>(R.id.etMessage).setOnFocusChangeListener { v, hasFocus ->
            when (hasFocus) {
                false -> hideKeyboard(v)
                else -> {}
            }
        }
        setupRecycler()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun setupRecycler() {
        requireView().findViewById<RecyclerView>(R.id.rvChat).apply {
            val layoutManager = SafetyLinearLayoutManager(context).apply {
                stackFromEnd = true
            }
            setLayoutManager(layoutManager)
            adapter = this@LiveChatFragment.adapter
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    userScrolling = when (newState) {
                        RecyclerView.SCROLL_STATE_DRAGGING -> true
                        else -> false
                    }
                }
            })
        }
    }

    companion object {

        fun newInstance() : Fragment {
            return LiveChatFragment()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        try {
            // If the host is of another type, the failed cast is rethrown with a message naming
            // the activity.
            callback = activity as LiveProgramActivity
        } catch (e: ClassCastException) {
            throw ClassCastException(activity.toString() + " must be a LiveProgramActivity")
        }
    }

    private fun toggleChatPanel() {
        val showing = requireView().findViewById<LinearLayout>(R.id.lnChat).visibility == View.VISIBLE
        // Opening zooms the icon out over 240 ms and reveals the panel and keyboard only once that
        // animation ends.
        if (!showing) {
            YoYo.with(Techniques.ZoomOut).duration(240).withListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {}
                override fun onAnimationEnd(animation: Animator?) {
                    val activity = activity
                    // Skips the reveal if the fragment was detached or its activity destroyed
                    // while the animation ran.
                    if (activity != null && !activity.isDestroyed) {
                        requireView().findViewById<LinearLayout>(R.id.lnChat)?.visibility = View.VISIBLE
                        val et = requireView().findViewById<PyEditText>(R.id.etMessage)
                        showKeyboard(et)
                    }
                }
                override fun onAnimationCancel(animation: Animator?) {}
                override fun onAnimationStart(animation: Animator?) {
                    requireView().findViewById<ImageView>(R.id.ivChat).visibility = View.VISIBLE
                }
            }).playOn(requireView().findViewById(R.id.ivChat))
        } else {
            // Closing hides the keyboard and panel at once, then zooms the icon in over 540 ms.
            dismissKeyboard()
            requireView().findViewById<LinearLayout>(R.id.lnChat).visibility = View.GONE
            YoYo.with(Techniques.ZoomIn).duration(540).withListener(object : Animator.AnimatorListener {
                override fun onAnimationRepeat(animation: Animator?) {

                }

                override fun onAnimationEnd(animation: Animator?) {

                }

                override fun onAnimationCancel(animation: Animator?) {

                }

                override fun onAnimationStart(animation: Animator?) {
                    requireView().findViewById<ImageView>(R.id.ivChat).visibility = View.VISIBLE
                }

            }).playOn(requireView().findViewById(R.id.ivChat))
        }
    }

    private fun sendMessage() {
        val et = requireView().findViewById<PyEditText>(R.id.etMessage)
        val text = et.text.toString()
        // The field is cleared even when nothing is sent; text made only of spaces is not empty
        // and is forwarded.
        requireView().findViewById<PyEditText>(R.id.etMessage).setText("")
        if (text.isNotEmpty()) {
            callback?.sendMessage(text)
        }
    }

    private fun dismissKeyboard() {
        requireView().findViewById<PyEditText>(R.id.etMessage)?.let {
            hideKeyboard(it)
        }
    }

    private fun hideKeyboard(view: View) {
        val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    private fun showKeyboard(view: View) {
        view.requestFocus()
        val imm = context!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /**
     * Toggles only when the panel is open, so calling this on a closed panel leaves it closed
     * instead of opening it.
     */
    fun collapseChat() {
        val showing = requireView().findViewById<LinearLayout>(R.id.lnChat).visibility == View.VISIBLE
        if (showing) {
            toggleChatPanel()
        }
    }

    /**
     * Only swaps the adapter's list; the RecyclerView is not told of the change until updateScroll
     * runs, so call that next.
     */
    fun setMessages(chatList: List<Message>) {
        adapter.setMessages(chatList)
    }

    fun updateScroll(allChanged: Boolean) {
        // true redraws all rows; false reports one row inserted at index 0, so the newest message
        // must be first in the list, and scrolls to it unless the user is dragging.
        when (allChanged) {
            true -> adapter.notifyDataSetChanged()
            false -> {
                adapter.notifyItemInserted(0)
                when (userScrolling) {
                    false -> requireView().findViewById<RecyclerView>(R.id.rvChat).scrollToPosition(0)
                    else -> {
                    }
                }
            }
        }
    }
}

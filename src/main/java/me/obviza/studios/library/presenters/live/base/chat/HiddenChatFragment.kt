/*
 * Shows the chat-hidden layout as the pager's first page; it holds no state and adds nothing
 * beyond its layout.
 */
package me.obviza.studios.library.presenters.live.base.chat

import androidx.fragment.app.Fragment
import me.obviza.studios.library.R
import me.obviza.studios.library.presenters.BaseFragment

class HiddenChatFragment : BaseFragment() {

    override fun getLayoutId() = R.layout.fragment_live_chat_hidden

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {

        fun newInstance() : Fragment {
            return HiddenChatFragment()
        }
    }
}

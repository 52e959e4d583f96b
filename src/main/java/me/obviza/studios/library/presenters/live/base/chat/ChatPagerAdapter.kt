/*
 * Supplies a two-page chat pager: page 0 is a hidden placeholder and page 1 is the live chat. The
 * collapse, scroll and message calls are forwarded only to the live page, which is looked up by
 * the tag FragmentPagerAdapter gives it. If that page has not been created yet, these calls do
 * nothing.
 */
package me.obviza.studios.library.presenters.live.base.chat

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Message

class ChatPagerAdapter(private val fragmentManager: FragmentManager) : FragmentPagerAdapter(fragmentManager) {

    override fun getItem(pos: Int): Fragment {
        when (pos) {
            0 -> return HiddenChatFragment.newInstance()
            else -> return LiveChatFragment.newInstance()
        }
    }

    fun collapseChat() {
        currentChatFragment()?.collapseChat()
    }

    fun updateScroll(allChanged: Boolean) {
        currentChatFragment()?.updateScroll(allChanged)
    }

    fun setMessages(chatList: List<Message>) {
        currentChatFragment()?.setMessages(chatList)
    }

    private fun currentChatFragment(): LiveChatFragment? {
        // The tag follows FragmentPagerAdapter's "android:switcher:<viewId>:<itemId>" naming, so
        // it matches only when the pager's id is R.id.vpChat and the live page is at item id 1.
        return fragmentManager.findFragmentByTag("android:switcher:" + R.id.vpChat + ":1") as LiveChatFragment?
    }

    override fun getCount(): Int {
        return 2
    }
}

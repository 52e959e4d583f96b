/*
 * Shows the list given to setMessages, one vh_live_chat row per message. setMessages only swaps
 * the reference without notifying RecyclerView, so callers must raise a change notification
 * afterwards, as LiveChatFragment.updateScroll does. createHolder always builds a
 * MessageViewHolder, so the cast in onBindViewHolder holds.
 */
package me.obviza.studios.library.presenters.live.base.chat

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Message

class MessageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until a list is set.
     */
    private var messages: List<Message> = listOf()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return createHolder(parent, viewType)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        bindHolder(holder as MessageViewHolder, position)
    }

    fun setMessages(list: List<Message>) {
        messages = list
    }

    fun createHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.vh_live_chat, parent, false)
        return MessageViewHolder(view)
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    fun bindHolder(holder: MessageViewHolder, position: Int) {
        holder.bind(messages[position])
    }

}

package me.obviza.studios.library.presenters.live.base.chat

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Message

/**
 * Adapter for the live chat list; every row uses the same holder type, and the list only redraws
 * when the owner calls a notify method after setMessages.
 */
class MessageAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var messages: List<Message> = listOf()

    override fun onCreateViewHolder(group: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return createHolder(group, i)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        // The cast holds because createHolder only ever builds MessageViewHolder.
        bindHolder(holder as MessageViewHolder, i)
    }

    /**
     * Swaps the reference without notifying, so the caller must follow up with a notify call or
     * the view and item count disagree.
     */
    fun setMessages(list: List<Message>) {
        messages = list
    }

    fun createHolder(parent: ViewGroup, i: Int): MessageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.vh_live_chat, parent, false)
        return MessageViewHolder(view)
    }

    override fun getItemCount(): Int {
        return messages.size
    }

    fun bindHolder(holder: MessageViewHolder, i: Int) {
        holder.bind(messages[i])
    }

}

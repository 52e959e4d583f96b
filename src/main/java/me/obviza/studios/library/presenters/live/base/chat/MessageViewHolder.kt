/*
 * Fills one chat row from a Message: the avatar, the level frame, the name and the text. Each bind
 * sets every view and style again, so a recycled row carries nothing over from its previous
 * message.
 */
package me.obviza.studios.library.presenters.live.base.chat

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.request.RequestOptions
import me.obviza.studios.library.R
import me.obviza.studios.library.commons.LevelResourceResolver
import me.obviza.studios.library.commons.setTextAppearanceCompat
import me.obviza.studios.library.entites.Message

class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(message: Message) {
        // Glide loads the avatar at low priority and crops it to a circle; the empty-profile
        // drawable shows while the image loads and when loading fails.
        Glide.with(itemView.context)
                .load(message.profileUrl)
                .apply(RequestOptions()
                        .priority(Priority.LOW)
                        .placeholder(R.drawable.user_profile_empty)
                        .error(R.drawable.user_profile_empty)
                        .circleCrop()
                )
                .into(itemView.findViewById<ImageView>(R.id.ivProfile))

        // A new resolver is made on each bind; the frame drawable is picked from the sender's
        // level at size S.
        val resolver = LevelResourceResolver()
        val resource = resolver.getFrameResource(message.level, LevelResourceResolver.Size.S, true)
        itemView.findViewById<ImageView>(R.id.ivFrame).setImageResource(resource)

        val tvName = itemView.findViewById<TextView>(R.id.tvName)
        // The name gets a colon and a space appended, so "x" is shown as "x: " just before the
        // message text.
        tvName.text = message.name + ": "

        // Both admins and the current user get the special name style; admin is checked first, but
        // both branches set the same style.
        if (message.isAdmin) {
            tvName.setTextAppearanceCompat(itemView.context, R.style.live_chat_special_text)
        } else if (message.isMe) {
            tvName.setTextAppearanceCompat(itemView.context, R.style.live_chat_special_text)
        } else {
            tvName.setTextAppearanceCompat(itemView.context, R.style.live_chat_text)
        }

        val tvMessage = itemView.findViewById<TextView>(R.id.tvMessage)
        tvMessage.text = message.message

        // Only admin messages get the special body style; the user's own text uses the regular
        // style.
        if (message.isAdmin) {
            tvMessage.setTextAppearanceCompat(itemView.context, R.style.live_chat_special_text)
        } else {
            tvMessage.setTextAppearanceCompat(itemView.context, R.style.live_chat_text)
        }
    }

}

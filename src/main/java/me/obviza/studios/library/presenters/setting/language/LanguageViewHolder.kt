/*
 * Fills one language row: the title shows the language name, and the check icon shows the checked
 * drawable only when the row's code equals the selected code exactly. Each bind replaces the row's
 * click listener, so a recycled row invokes the listener with its current language.
 */
package me.obviza.studios.library.presenters.setting.language

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Language

class LanguageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    fun bind(language: Language, itemClickListener: ((language: Language) -> Unit)?, selectedLanguage: String) {
        itemView.findViewById<TextView>(R.id.tvTitle).text = language.name
        if (language.code == selectedLanguage) {
            itemView.findViewById<ImageView>(R.id.ivSelected).setImageResource(R.drawable.ic_lang_check)
        } else {
            itemView.findViewById<ImageView>(R.id.ivSelected).setImageResource(R.drawable.ic_lang_uncheck)
        }
        itemView.setOnClickListener {
            itemClickListener?.invoke(language)
        }
    }
}

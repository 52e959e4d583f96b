/*
 * Binds a list of Language items to rows inflated from vh_setting_language, giving each row its
 * item, the shared click listener and the selected code. The activity sets these properties
 * directly, and a change shows only after notifyDataSetChanged.
 */
package me.obviza.studios.library.presenters.setting.language

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import me.obviza.studios.library.R
import me.obviza.studios.library.entites.Language

class LanguageAdapter : RecyclerView.Adapter<LanguageViewHolder>() {

    var items = listOf<Language>()
    /**
     * Empty until set, so no row shows as selected before then.
     */
    var selectedCode = ""
    var itemClickListener: ((language: Language) -> Unit)? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LanguageViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.vh_setting_language, parent, false)
        return LanguageViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: LanguageViewHolder, position: Int) {
        holder.bind(items[position], itemClickListener, selectedCode)
    }
}

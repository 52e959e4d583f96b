/*
 * Empty row holder for the leaderboard list's footer layout.
 */
package me.obviza.studios.library.presenters.leader

import android.view.View

import androidx.recyclerview.widget.RecyclerView

class FooterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

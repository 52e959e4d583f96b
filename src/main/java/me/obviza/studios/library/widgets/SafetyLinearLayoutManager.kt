/*
 * LinearLayoutManager with the default vertical orientation whose child layout pass catches any
 * Exception from the standard layout and returns instead of passing it on.
 */
package me.obviza.studios.library.widgets

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class SafetyLinearLayoutManager(context: Context?) : LinearLayoutManager(context) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            // Exceptions thrown during layout are ignored
        }
    }
}

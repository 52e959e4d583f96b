/*
 * Callbacks for sharing a result view and dismissing the result.
 */
package me.obviza.studios.library.presenters.live.base

import android.view.View

interface LiveResultShareListener {
    fun onLiveProgramResultShare(view: View)
    fun dismissResult()
}

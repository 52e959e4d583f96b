/*
 * Lists the callbacks WithdrawPresenter uses to drive the withdraw screen; showError falls back to
 * the generic technical-error text.
 */
package me.obviza.studios.library.presenters.withdraw

import me.obviza.studios.library.R

interface WithdrawScreenContract {
    interface WithdrawScreen {
        fun showMessage(message: String)
        fun showError(stringRes: Int = R.string.Common_TechnicalError_Alert)
        fun showLoading()
        fun hideLoading()
        fun onUserUpdated()
        fun closeScreen()
    }
}

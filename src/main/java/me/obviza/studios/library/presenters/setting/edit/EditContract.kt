/*
 * Callbacks the edit presenter uses to drive the edit screen.
 */
package me.obviza.studios.library.presenters.setting.edit

interface EditContract {
    interface EditView {
        fun showError(code: Int = 0, message: String = "")
        fun showLoading()
        fun hideLoading()
    }
}

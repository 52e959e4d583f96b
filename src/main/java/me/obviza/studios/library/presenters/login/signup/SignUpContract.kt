/*
 * Declares what SignUpActivity offers its presenter: error toasts, a loading dialog and closing.
 */
package me.obviza.studios.library.presenters.login.signup

interface SignUpContract {

    interface View {

        fun showError(code: Int = 0, message: String = "")

        fun showLoading()

        fun hideLoading()

        fun closeScreen()

    }
}

package me.obviza.studios.library.presenters.login

/**
 * Contract between LoginPresenter and the login screen.
 */
interface LoginContract {

    interface View {
        fun showLoading()
        fun hideLoading()
        /**
         * message defaults to empty, so a caller may pass only the code. An empty message leaves
         * the view to choose the text for that code.
         */
        fun showError(code: Int, message: String = "")

        /**
         * The Facebook account has no email (5127); the token is kept for the email sign-up.
         */
        fun showSignUpWithToken(fbAccessToken: String)

        /**
         * The user is inactive (5135).
         */
        fun showInactiveAlert()

        /**
         * Opens the standby screen.
         */
        fun openStandby()

        /**
         * Opens the referral screen.
         */
        fun openReferral()

        /**
         * Finishes the login screen.
         */
        fun finishScreen()
    }
}

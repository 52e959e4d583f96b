package me.obviza.studios.library.presenters.login

/**
 * Contract between LoginPresenter and the login screen.
 */
interface LoginContract {

    interface View {
        fun showLoading()
        fun hideLoading()
        fun showError(code: Int, message: String = "")

        /**
         * The Facebook account has no email (5127); the token is kept for the email sign-up.
         */
        fun showSignUpWithToken(fbAccessToken: String)

        /**
         * The user is inactive (5135).
         */
        fun showSignUp()

        /**
         * Opens the standby screen.
         */
        fun closeScreen()

        /**
         * Opens the referral screen.
         */
        fun setupNavigationBar()

        /**
         * Finishes the login screen.
         */
        fun setupSystemUi()
    }
}

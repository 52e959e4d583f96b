package me.obviza.studios.library.presenters.login.signup

interface SignUpContract {

    interface View2 {

        /**
         * Defaults let callers pass only what they have; an empty message makes the screen fall
         * back to a built-in text.
         */
        fun showErrorUser(code: Int = 0, message: String = "")

        fun setupSystemUi()

        fun setupNavigationBar()

        fun closeScreen()

    }
}

package me.obviza.studios.library.presenters.standby.pre

/**
 * Contract between PreStandbyPresenter and the start screen that runs the checks before standby.
 */
interface PreStandbyContract {

    interface PreStandbyView {
        /**
         * Both ends are passed, so the view need not remember the last progress value.
         */
        fun animateProgress(prevProgress: Int, newProgress: Int)
        /**
         * textRes is a string resource id, not the text itself.
         */
        fun showStatusText(textRes: Int)
        fun showError(error: String)

        fun showNotSupportedAlert()
        fun showInternetUnstableAlert()
        fun showServerOverloadAlert()
        fun showMaintenanceAlert()

        /**
         * With showLater false the update is forced: no "later" button.
         */
        fun showUpdateAlert(showLater: Boolean = false)

        fun launchStandbyScreen()

        /**
         * Opens the login screen.
         */
        fun launchLoginScreen()
    }
}

package me.obviza.studios.library.presenters.withdraw.transaction

import me.obviza.studios.library.entites.Transaction

interface WithdrawTransactionContract {

    /**
     * Callbacks the presenter uses to drive the screen.
     */
    interface Screen {
        /**
         * Show processing transactions
         *
         * @param list Transaction list
         */
        fun showProcessingTransactions(list: List<Transaction>)

        /**
         * Show success transactions
         *
         * @param list Transaction list
         */
        fun showSuccessTransactions(list: List<Transaction>)

        /**
         * Show failed transactions
         *
         * @param list Transaction list
         */
        fun showFailedTransactions(list: List<Transaction>)

        /**
         * Show the empty state
         */
        fun showEmptyState()

        /**
         * Hide the loading progress bar
         */
        fun hideLoadingProgress()

        /**
         * Show loading dialog
         */
        fun showLoadingDialog()

        /**
         * Hide loading dialog
         */
        fun hideLoadingDialog()
    }
}

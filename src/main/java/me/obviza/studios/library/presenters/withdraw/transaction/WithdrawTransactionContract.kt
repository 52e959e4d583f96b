package me.obviza.studios.library.presenters.withdraw.transaction

import me.obviza.studios.library.entites.Transaction

interface WithdrawTransactionContract {

    /**
     * Callbacks the presenter uses to drive the screen; setupSystemUi and setupNavigationBar show
     * the empty state and hide the progress bar, as their docs say, not what their names suggest.
     */
    interface View2 {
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
        fun setupSystemUi()

        /**
         * Hide the loading progress bar
         */
        fun setupNavigationBar()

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

/*
 * Callback that receives a submitted value and the verification field that produced it.
 */
package me.obviza.studios.library.presenters.cashout.verification

interface TextSubmitListener {
    fun onSubmit(value: String, field: VerificationPagerAdapter.VerificationField)
}

/*
 * Mutable holder for the values that PaymentData's required flags ask for; every field defaults to
 * an empty string, so it can be filled one field at a time.
 */
package me.obviza.studios.library.entites

data class PaymentVerification(
    var paymentId: String="",
    var mobileNumber: String="",
    var email: String="",
    var nationalId: String="",
    var fullName: String="",
    var nationalIdImage: String="",
    var accountNumber: String="",
    var bankBookImage: String="",
    var membershipNumber: String="",
    var address: String="",
    var taxAddress: String="",
)

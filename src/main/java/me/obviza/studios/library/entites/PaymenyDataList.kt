package me.obviza.studios.library.entites

import com.google.a.a.c_2

/**
 * Wraps the list read from the "payments" JSON key; PaymentData follows the same key mapping.
 */
data class PaymenyDataList(
    @c_2(a = "payments")
    val payments: List<PaymentData>,
)

/*
 * Compile-time constants for transaction status strings, reachable from Java through the class
 * TransactionDataKt that @file:JvmName names.
 */
@file:JvmName("TransactionDataKt")

package me.obviza.studios.library.entites

const val STATUS_WAITING_FOR_REVIEW = "WAITING_FOR_REVIEW"
const val STATUS_WAITING_FOR_TRANSFER = "WAITING_FOR_TRANSFER"
const val STATUS_APPROVED = "APPROVED"
const val STATUS_REJECTED = "REJECTED"
const val STATUS_TRANSFERRED = "TRANSFERRED"
const val STATUS_UNSUCCESSFUL = "UNSUCCESSFUL"
const val STATUS_FORFEITURE = "FORFEITURE"

/*
 * Formats numbers as English-locale strings, optionally prefixed by the currency symbol, and masks
 * bank accounts and identities for display. The symbol and minimum withdrawal are read from
 * SettingsManager once, when the object is initialised, so later settings changes do not reach
 * them. The top-level properties and Number extensions at the end only forward to these methods.
 */
package me.obviza.studios.library.commons

import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Locale

object MoneyFormatter {

    @JvmStatic
    fun getCurrencySymbol(): String {
        return currencySymbol
    }

    @JvmStatic
    fun getMinimumWithdrawal(): Double {
        return minimumWithdrawal
    }

    /**
     * An empty symbol is used when no settings are stored yet.
     */
    private val currencySymbol = SettingsManager.getSettings()?.currency?.symbol ?: ""

    /**
     * 1000.0 applies when the settings or their minimumWithdrawal are missing.
     */
    private val minimumWithdrawal = SettingsManager.getSettings()?.minimumWithdrawal ?: 1000.0

    @JvmStatic
    fun formatNumber(rawAmount: Number): String {
        // Uses English grouping and the default of up to three fraction digits, so 1234567.891
        // gives "1,234,567.891".
        return NumberFormat.getNumberInstance(Locale.ENGLISH).format(rawAmount)
    }

    @JvmStatic
    fun formatTwoDecimals(rawAmount: Number): String {
        // FLOOR truncates toward negative infinity, not to nearest, so 12.999 gives "12.99",
        // -1.001 gives "-1.01" and 5 gives "5.00".
        return NumberFormat.getNumberInstance(Locale.ENGLISH).apply {
            roundingMode = RoundingMode.FLOOR
            minimumFractionDigits = 2
            maximumFractionDigits = 2
        }.format(rawAmount)
    }

    @JvmStatic
    fun formatWithCurrency(rawAmount: Number): String {
        return "$currencySymbol${formatNumber(rawAmount)}"
    }

    @JvmStatic
    fun formatTwoDecimalsWithCurrency(rawAmount: Number): String {
        return "$currencySymbol${formatTwoDecimals(rawAmount)}"
    }

    @JvmStatic
    fun formatLocalized(format: String): String {
        return String.format(Locale.ENGLISH, format)
    }

    @JvmStatic
    fun maskAccountNumber(bankName: String, accountNumber: String): String {
        // Keeps the last four characters, so ("Bank", "12345678") gives "Bank *5678"; an account
        // of four or fewer characters is shown whole.
        val lastFourDigits = accountNumber.substring(if (accountNumber.length > 4) accountNumber.length - 4 else 0, accountNumber.length)
        return "$bankName *$lastFourDigits"
    }

    @JvmStatic
    fun maskIdentity(name: String, id: String?, email: String?): String {
        // An id takes precedence over an email. Positions length-8 to length-5 become ****, so
        // "ABCDEFGHIJ" gives "name AB****GHIJ"; an id shorter than eight characters makes
        // replaceRange throw, and the bare id is returned without the name.
        return if (!id.isNullOrEmpty()) {
            try {
                "$name ${id.replaceRange(id.length - 8, id.length - 4, "****")}"
            } catch (_: Exception) {
                id
            }
        } else if (!email.isNullOrEmpty()) {
            var result = ""
            try {
                val indexOfAt = email.indexOf("@")
                result = email.replaceRange(1, indexOfAt, "*".repeat(indexOfAt - 1))
                "$name $result"
            } catch (_: Exception) {
                email
            }
        } else {
            name
        }
    }
}

/** Top-level forms of the formatter, as the withdraw and live screens call them. */
val currencySymbol: String get() = MoneyFormatter.getCurrencySymbol()
val limitAmount: Double get() = MoneyFormatter.getMinimumWithdrawal()
fun Number.number(): String = MoneyFormatter.formatNumber(this)
fun Number.twoDecimals(): String = MoneyFormatter.formatTwoDecimals(this)
fun Number.twoDecimalsWithCurrency(): String = MoneyFormatter.formatTwoDecimalsWithCurrency(this)
fun Number.formatted(): String = MoneyFormatter.formatWithCurrency(this)

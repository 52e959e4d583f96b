/*
 * Turns a JSON string into a Date for Gson, using a fixed pattern with a literal T, millisecond
 * digits and a trailing literal Z.
 */
package me.obviza.studios.library.socket

import com.google.gson.JsonDeserializationContext
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import java.lang.reflect.Type
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

class DateDeserializer : JsonDeserializer<Date> {
    override fun deserialize(element: JsonElement, type: Type?, context: JsonDeserializationContext?): Date? {
        val dateText = element.asString
        val formatter = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'")
        formatter.timeZone = TimeZone.getTimeZone(Locale.ENGLISH.country)
        // Text that does not fit the pattern leaves this null, so the field becomes null rather
        // than failing the whole parse.
        var returnDate: Date? = null
        try {
            returnDate = formatter.parse(dateText)
        } catch (e: ParseException) {
            // An unparseable date is returned as null
        }

        return returnDate
    }
}

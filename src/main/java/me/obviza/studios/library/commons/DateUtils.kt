package me.obviza.studios.library.commons

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object DateUtils {

/** Create new [Calendar]. */
fun newCalendar(): Calendar {
  return Calendar.getInstance()
}

/** Whole days from [start] to [end], or 0 if either is null. */
fun daysBetween(start: Date?, end: Date?): Long =
  if (start != null && end != null) (end.time - start.time) / (24 * 60 * 60 * 1000) else 0L

/** Checks whether two dates are the same day. */
fun isSameDay(date1: Date, date2: Date): Boolean {
  val calendar1 = newCalendar().apply { time = date1 }
  val calendar2 = newCalendar().apply { time = date2 }
  return isSameDay(calendar1, calendar2)
}

/** Checks whether two calendars represent the same day. */
fun isSameDay(calendar1: Calendar, calendar2: Calendar): Boolean {
  val sameYear = calendar1.get(Calendar.YEAR) == calendar2.get(Calendar.YEAR)
  val sameMonth = calendar1.get(Calendar.MONTH) == calendar2.get(Calendar.MONTH)
  // Fields are read in each calendar's time zone, which is the default zone for calendars from
  // newCalendar.
  return calendar1.get(Calendar.DAY_OF_MONTH) == calendar2.get(Calendar.DAY_OF_MONTH) && sameMonth && sameYear
}

/** Checks whether [date] falls on the day after [today]. */
fun isTomorrow(today: Date, date: Date): Boolean {
  val todayCal = newCalendar().also { it.time = today }
  // Calendar.add rolls over month and year, so Dec 31 plus one day is compared against Jan 1.
  todayCal.add(Calendar.DATE, 1)

  val dateCalendar = newCalendar().also { it.time = date }

  return isSameDay(todayCal, dateCalendar)
}

/** Checks whether [startGameDate] is at least two days after [today]. */
fun isTwoDaysOrMoreApart(today: Date, startGameDate: Date): Boolean {
  val todayCal = newCalendar().also { it.time = today }
  val startGameCalendar = newCalendar().also { it.time = startGameDate }
  // This compares absolute instants, so time of day counts. Two dates 47 hours apart give 1 and
  // fail, though they fall two calendar days apart. toDays truncates toward zero.
  val diff = startGameCalendar.timeInMillis - todayCal.timeInMillis
  val days = TimeUnit.MILLISECONDS.toDays(diff)
  return days >= 2
}

/**
 * Formats the current time with a numeric offset such as +0700 and no milliseconds.
 */
fun currentIsoTimestamp(): String {
  val dateFormat = SimpleDateFormat(
    "yyyy-MM-dd'T'HH:mm:ssZ"
  )
  dateFormat.timeZone = TimeZone.getDefault()
  return dateFormat.format(Date())
}
}

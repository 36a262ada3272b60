/*
 * Converts between timestamps, date strings and display labels, mostly through SimpleDateFormat,
 * with "yyyy-MM-dd HH:mm:ss" as the common stored form. Each method builds its own formatter and
 * Calendar, so calls share no state and need no set order. SimpleDateFormat is not thread-safe,
 * and these local instances keep callers on different threads apart. The parsing methods differ in
 * zone: getConvertedDate and utcToLocalDate read input as UTC, while getDateToDay,
 * getDateFromRecordedDttm, dateInFormat and dateInMonthFormat read it in the device's default
 * zone. Methods marked @Throws let a ParseException reach the caller instead of catching it.
 */
package com.cydavan.goodlist.util

import android.text.TextUtils
import android.util.Log
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import java.util.TimeZone

@Suppress("RegExpRedundantEscape", "SimpleDateFormat")
object DateUtils {

    /**
     * Formats an epoch-millisecond value in the default zone. An invalid pattern throws
     * IllegalArgumentException, which is caught here, so the caller gets an empty string instead.
     */
    fun getDate(milliSeconds: Long, dateFormat: String): String {

        try {
            // Create a DateFormatter object for displaying date in specified format.
            val formatter = SimpleDateFormat(dateFormat)
            return formatter.format(Date(milliSeconds))
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * Returns 30 "dd-MM" labels, newest first: index 0 is today and index 29 is 29 days back. Each
     * label comes from a fresh Calendar, so Calendar.add handles month and year rollovers.
     */
    fun getPreviousThirtyDates(): ArrayList<String> {
        val list = ArrayList<String>()
        var i = 0
        while (i < 30) {
            val sdf = SimpleDateFormat("dd-MM")
            val currentDate = Date()
            val cal = Calendar.getInstance()
            cal.time = currentDate

            cal.add(Calendar.DATE, -i)
            val newDate = cal.time
            val previousDates = sdf.format(newDate)
            Log.d("DAYS", previousDates)
            list.add(previousDates)
            i++
        }
        return list
    }

    /**
     * Returns seven two-letter weekday labels in the default locale, with today first and six days
     * back last.
     */
    fun getPreviousDayInWeek(): ArrayList<String> {
        val list = ArrayList<String>()
        var i = 0
        while (i < 7) {

            val currentDate = Date()

            val c = Calendar.getInstance()
            c.time = currentDate
            c.add(Calendar.DATE, -i)

            val dateFormat = SimpleDateFormat("E")
            val dates = "dates==" + dateFormat.format(c.time)
            println(dates)
            var prevDate = dateFormat.format(c.time)
            // Trims the short weekday name, so "Mon" becomes "Mo"; the short name needs at least
            // two characters.
            prevDate = prevDate.substring(0, 2)
            list.add(prevDate)

            i++
        }
        return list
    }

    @Throws(ParseException::class)
    fun getDateToDay(recorded_dttm: String): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        // Parsed in the default zone, so the weekday is the one the stored wall-clock time falls
        // on locally. Text that does not match the pattern throws ParseException.
        val date = sdf.parse(recorded_dttm)
        val dateFormat = SimpleDateFormat("E")
        val dates = "getDateToDay==" + dateFormat.format(date)
        println(dates)


        var day = dateFormat.format(date)
        day = day.substring(0, 2)

        return day
    }

    @Throws(ParseException::class)
    fun getConvertedDate(date: String): String {
        // Empty input and the placeholder "Not Available" (in any case) pass through unchanged.
        // Anything else must parse, or a ParseException escapes.
        if (!TextUtils.isEmpty(date)
            && !date.equals("Not Available", true)
        ) {

            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")


            // The stored text is read as UTC, so the span below is measured against the true
            // current instant.
            simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")
            val parsedDate = simpleDateFormat.parse(date)

            // With MINUTE_IN_MILLIS as the minimum resolution, a time 90 seconds ago reads as "1
            // minute ago" in English rather than in seconds.
            val relativeDate = android.text.format.DateUtils.getRelativeTimeSpanString(
                parsedDate.time,
                System.currentTimeMillis(),
                android.text.format.DateUtils.MINUTE_IN_MILLIS
            ).toString()
            return relativeDate
        }
        return date
    }

    fun getCurrentUTCTime(): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")


        // Formatting in UTC produces the stamp shape that getConvertedDate and utcToLocalDate
        // parse as UTC.
        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")

        val gmtTime = simpleDateFormat.format(Date())
        return gmtTime
    }

    fun getCurrentUTCDate(): String {
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")


        simpleDateFormat.timeZone = TimeZone.getTimeZone("UTC")

        val gmtTime = simpleDateFormat.format(Date())
        return gmtTime
    }

    fun getTodayInFormat(): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        // Pins the formatter to the device's default zone, so the result is the local calendar
        // day; near midnight it can differ from getCurrentUTCDate.
        sdf.timeZone = TimeZone.getTimeZone(Calendar.getInstance().timeZone.id)
        val dates = "getToday==" + sdf.format(Date())
        println(dates)
        val date = sdf.format(Date())

        return date
    }

    @Throws(ParseException::class)
    fun convertDate(strCurrentDate: String): String {

        // The quoted 'T' is literal and the pattern has no zone field, so the time is read in the
        // default zone. Parsing stops after the milliseconds, so trailing text such as a zone
        // suffix is ignored.
        var format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS")
        val newDate = format.parse(strCurrentDate)

        // Reformats into the common stored pattern in the same default zone, dropping the
        // milliseconds.
        format = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val date = format.format(newDate)
        return date

    }

    /**
     * Returns the date thirty days before now, in the default zone, as "yyyy-MM-dd".
     */
    fun getPreviousDate(): String {
        val calendar = Calendar.getInstance()
        calendar.add(Calendar.DATE, -30)
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd")
        return simpleDateFormat.format(calendar.time)
    }

    fun utcToLocalDate(dateStr: String): String {
        return try {
            val utcFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            utcFormat.timeZone = TimeZone.getTimeZone("UTC")

            val date = utcFormat.parse(dateStr)

            // The same formatter serves both steps: it parses while set to UTC, then switches to
            // the default zone and formats the same instant.
            utcFormat.timeZone = TimeZone.getDefault()
            utcFormat.format(date)
        } catch (e: Exception) {
            dateStr
        }
    }

    /**
     * Steps back noOfDayBack calendar days in the default zone, then renders that instant in UTC.
     * With 0 it matches getCurrentUTCTime, and a negative count moves forward.
     */
    fun dateOfDay(noOfDayBack: Int): String {
        val currentTimeMillis = System.currentTimeMillis()
        val currentDate = Date(currentTimeMillis)
        val c = Calendar.getInstance()
        c.time = currentDate
        c.add(Calendar.DAY_OF_YEAR, -noOfDayBack)
        val previousDate = c.time

        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        sdf.timeZone = TimeZone.getTimeZone("UTC")

        return sdf.format(previousDate)
    }

    /**
     * Applies the same day shift as dateOfDay but renders it in the device zone, so the two
     * results differ by the zone offset.
     */
    fun dateOfDayLocalTimeZone(noOfDayBack: Int): String {
        val currentTimeMillis = System.currentTimeMillis()
        val currentDate = Date(currentTimeMillis)
        val c = Calendar.getInstance()
        c.time = currentDate
        c.add(Calendar.DAY_OF_YEAR, -noOfDayBack)
        val previousDate = c.time

        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        sdf.timeZone = TimeZone.getTimeZone(Calendar.getInstance().timeZone.id)

        return sdf.format(previousDate)
    }

    @Throws(ParseException::class)
    fun getDateFromRecordedDttm(recorded_dttm: String): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        val date = sdf.parse(recorded_dttm)
        val dateFormat = SimpleDateFormat("yyyy-MM-dd")

        // Drops the time part. Parsing and formatting both use the default zone, so the calendar
        // date is kept.
        return dateFormat.format(date)
    }

    @Throws(ParseException::class)
    fun dateInFormat(dateToFormat: String): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        val date = sdf.parse(dateToFormat)
        // "hh" is the zero-padded 12-hour clock and "a" is the AM/PM marker, so 14:05 becomes "02
        // PM" in an English locale.
        val newDate = SimpleDateFormat("hh a").format(date)

        return newDate
    }

    @Throws(ParseException::class)
    fun dateInMonthFormat(dateToFormat: String): String {
        val sdf = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        val date = sdf.parse(dateToFormat)
        // Produces the same "dd-MM" shape as getPreviousThirtyDates, so the two can be compared as
        // strings.
        val newDate = SimpleDateFormat("dd-MM").format(date)

        return newDate
    }

    /**
     * Returns the day of month plus the locale's short month name for today in the device zone;
     * getPreviousDateToShow builds the same shape for earlier days.
     */
    fun getToday(): String {
        val sdf = SimpleDateFormat("dd MMM")
        sdf.timeZone = TimeZone.getTimeZone(Calendar.getInstance().timeZone.id)
        val dates = "getToday==" + sdf.format(Date())
        println(dates)
        return sdf.format(Date())
    }

    /**
     * Counts days back with DAY_OF_YEAR in the default zone, so 0 gives the same label as
     * getToday.
     */
    fun getPreviousDateToShow(days: Int): String {
        val currentTimeMillis = System.currentTimeMillis()
        val currentDate = Date(currentTimeMillis)
        val c = Calendar.getInstance()
        c.time = currentDate
        c.add(Calendar.DAY_OF_YEAR, -days)
        val previousDate = c.time

        val sdf = SimpleDateFormat("dd MMM")
        sdf.timeZone = TimeZone.getTimeZone(Calendar.getInstance().timeZone.id)
        return sdf.format(previousDate)
    }
}

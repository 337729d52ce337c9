/*
 * Formats epoch milliseconds by a pattern in the default locale and time zone, with a fresh
 * formatter per call.
 */
package utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateFormatUtils {
    const val DEFAULT_DATE_TIME = "dd.MM.yyyy HH:mm"

    fun millisToFormattedDate(milliseconds: Long, pattern: String): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(milliseconds))
}

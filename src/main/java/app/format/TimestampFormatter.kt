package app.format

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Formats epoch milliseconds with a date pattern, in the device's locale and time zone. */
object TimestampFormatter {
    fun format(pattern: String, millis: Long): String =
        SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
}

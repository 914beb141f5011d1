package app.format

/** The date formatter under the name some callers import. */
typealias TimestampFormatter = dates.DateFormatUtils

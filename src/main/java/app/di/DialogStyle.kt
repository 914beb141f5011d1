package app.di

/**
 * The kind of a notification the app shows. Each style has its own notification channel (its id
 * is the constant's name, [channelName] names it where the caller gives no name) and its own
 * notification id, so a newer notification of a style replaces the older one and
 * NotificationHelper.cancelNotification removes it by style.
 */
enum class DialogStyle(val channelName: String) {
    DEFAULT("General"),
    APP_INFO("App news"),
    SUBSCRIPTION("Subscription offers"),
    SUBSCRIPTION_NOTIFICATION("Subscription status"),
    WARNING("Link warnings"),
    REPORT("Link reports"),
    PERMISSION("Permissions"),
    PREMIUM_SCREEN("Premium"),
    PREMIUM_REMINDER("Premium reminders"),
    PROGRESS("Scan progress"),
    ACTION("Actions");

    val notificationId: Int
        get() = ordinal + 1

    companion object {
        fun getDefaultStyle(): DialogStyle = DEFAULT
    }
}

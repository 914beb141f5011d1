package notificationtypes

/** What tapping a server notification on Home does (the ordinal picks the branch in ActionClickListener 7). */
enum class NotificationAction {
    CHANGE_BROWSER,
    BUY_PREMIUM,
    INFO,
    ACCESSIBILITY_SHEET,
    UPDATE_APP,
    OPEN_URL
}

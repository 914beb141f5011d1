package notificationtypes

/** The kind of a server notification; a name the app doesn't know reads as UNKNOWN. */
enum class NotificationCategory {
    ACCOUNT,
    TIPS,
    PREMIUM,
    SECURITY,
    UPDATE,
    UNKNOWN
}

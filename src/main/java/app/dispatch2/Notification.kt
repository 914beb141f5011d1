package app.dispatch2

import com.pelsanix.linkprotector.core.home.model.data.models.UserNotification

/** What happened to a notification row on Home. */
enum class NotificationEvent {
    CLICKED
}

/** A notification event the row reports to its tracker. */
data class Notification(val event: NotificationEvent, val item: UserNotification)

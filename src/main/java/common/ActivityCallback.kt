package common

import app.dispatch2.Notification
import app.dispatch2.NotificationEvent
import app.ui.clicks.ActionClickListener
import com.pelsanix.linkprotector.core.home.view.HomeActivity

/**
 * Tracks the events of Home's notification rows: a click runs the notification's action
 * (ActionClickListener 7) through the adapter that shows it.
 */
class ActivityCallback(private val activity: HomeActivity, private val kind: Int) {

    val target: Any
        get() = activity

    fun track(notification: Notification) {
        val adapter = activity.adMobHelper ?: return
        when (notification.event) {
            NotificationEvent.CLICKED -> ActionClickListener(7, notification.item, adapter).onClick(null)
        }
    }
}

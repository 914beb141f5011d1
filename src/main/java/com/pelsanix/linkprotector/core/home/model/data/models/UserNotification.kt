/*
 * Kept data holder for a user notification: title, description, category, action, target url, and
 * the text parameters that belong to it.
 */
package com.pelsanix.linkprotector.core.home.model.data.models

import notificationtypes.NotificationAction
import notificationtypes.NotificationCategory

import androidx.annotation.Keep

@Keep
data class UserNotification(
    val title: String,
    val desc: String,
    val category: NotificationCategory,
    val action: NotificationAction,
    val url: String,
    val params: NotificationParams
)

/*
 * Cancels the notification for the DialogStyle named in the intent's "NotificationChannelEnum"
 * extra, using APP_INFO when the intent or extra is missing; valueOf throws for any other unknown
 * name.
 */
package com.pelsanix.linkprotector.utils.broadcastreceivers

import app.di.DialogStyle
import app.notifications.NotificationHelper
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

class NotificationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        val notificationChannel = intent?.getStringExtra("NotificationChannelEnum") ?: "APP_INFO"

        NotificationHelper.cancelNotification(context, DialogStyle.valueOf(notificationChannel))
    }
}

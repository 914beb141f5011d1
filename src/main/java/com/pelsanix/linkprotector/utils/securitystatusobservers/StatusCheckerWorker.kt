/*
 * Background worker that calls the accessibility-service helper, logs an analytics event and
 * stamps NOTIF_TIME, but only when both preference checks pass.
 */
package com.pelsanix.linkprotector.utils.securitystatusobservers

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.di.LinkProtectorUtils
import app.di.PrefsManager

class StatusCheckerWorker (
    private val context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    private val preferences = PrefsManager(context)

    override fun doWork(): Result {

        // Runs at most once every six hours, and only after onboarding
        if (preferences.prefs.getBoolean("ONBOARDING_FLAG", false)
            && (System.currentTimeMillis() - preferences.prefs.getLong("NOTIF_TIME",0L)) > 21600000L){
                LinkProtectorUtils.ensureAccessibilityService(context, preferences)
            AnalyticsLogger.log(AnalyticsEvent.SCHEDULED_NOTIFICATION_SENT)
            // Stamping this last starts the next six-hour window; a run that fails the check
            // leaves it unchanged.
            preferences.editor.putLong("NOTIF_TIME", System.currentTimeMillis()).apply()
        }

        // Success is returned on both branches, so WorkManager never retries this work.
        return Result.success()
    }
}

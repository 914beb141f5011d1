/*
 * Tells the user that a URL check has started. It shows a toast, then a progress-style
 * notification whose action opens lastDetectedUrl inside this app with a scan-source extra. Every
 * text is resolved for the passed locale through NotificationHelper.getLocalizedString, so the
 * messages follow that locale.
 */
package app.scan.tasks

import android.content.Intent
import android.net.Uri
import app.di.DialogStyle
import app.notifications.NotificationHelper
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.feature.services.UrlInterceptorService
import java.util.Locale

internal suspend fun UrlInterceptorService.openUrlCoroutine(locale: Locale) {
    // The toast and the notification title use the same string resource, so both show the same
    // heading.
    NotificationHelper.showToast(
        applicationContext,
        NotificationHelper.getLocalizedString(this, locale, R.string.checking_security_details)
    )

    // Show notification using NotificationHelper
    NotificationHelper.showNotification(
        this,
        NotificationHelper.getLocalizedString(this, locale, R.string.checking_security_details),
        NotificationHelper.getLocalizedString(this, locale, R.string.we_will_notify_you_when_the_url_analysis_is_complete),
        DialogStyle.PROGRESS,
        NotificationHelper.getLocalizedString(this, locale, R.string.go_to_lp_browser),
        NotificationHelper.getLocalizedString(this, locale, R.string.notification_later),
        Intent(Intent.ACTION_VIEW, Uri.parse(lastDetectedUrl)).apply {
            // NEW_TASK is required when an activity is started from a context that is not an
            // activity, such as this service.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            `package` = "com.pelsanix.linkprotector"
            // Restrict the intent to this app so no chooser is shown
            putExtra("SCAN_SOURCE", "SCAN_SOURCE_LPSAFE_BROWSER")
        }
    )
}

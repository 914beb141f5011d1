/*
 * Runs StatusCheckerWorker directly twice with onboarding marked done and the accessibility
 * service left off. Posted notifications are read back through the shadow NotificationManager. The
 * first run must post the PERMISSION notification, on the channel named after that DialogStyle and
 * titled with the accessibility prompt. After cancelAll clears it, a second run still returns
 * success but posts nothing.
 */
package com.pelsanix.linkprotector

import android.app.Notification
import android.app.NotificationManager
import androidx.work.ListenableWorker
import androidx.work.testing.TestListenableWorkerBuilder
import app.di.DialogStyle
import app.di.PrefsManager
import com.pelsanix.linkprotector.utils.securitystatusobservers.StatusCheckerWorker
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The periodic status check HomeActivity schedules every six hours. */
@RunWith(RobolectricTestRunner::class)
class StatusWorkerTest {
    @Test
    fun withProtectionOffItAsksToTurnItOnAtMostOnceInSixHours() {
        val app = RuntimeEnvironment.getApplication()
        Device.start(app)
        // onboarding done, the accessibility service not enabled
        PrefsManager(app).editor.putBoolean("ONBOARDING_FLAG", true).apply()
        val system = app.getSystemService(NotificationManager::class.java)
        val manager = shadowOf(system)

        // doWork is called synchronously on the built worker, so no WorkManager scheduling or
        // six-hour period is involved in the test.
        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder.from(app, StatusCheckerWorker::class.java).build().doWork())
        val notification = manager.getNotification(DialogStyle.PERMISSION.notificationId)
        assertEquals(DialogStyle.PERMISSION.name, notification.channelId)
        assertEquals(app.getString(R.string.dialog_enable_accessibility_title), notification.extras.getString(Notification.EXTRA_TITLE))

        // the next run within six hours asks nothing
        system.cancelAll()
        assertEquals(ListenableWorker.Result.success(), TestListenableWorkerBuilder.from(app, StatusCheckerWorker::class.java).build().doWork())
        // Without the cancelAll above, the first notification would still be present and this null
        // check could not tell whether the second run posted anything.
        assertNull(manager.getNotification(DialogStyle.PERMISSION.notificationId))
    }
}

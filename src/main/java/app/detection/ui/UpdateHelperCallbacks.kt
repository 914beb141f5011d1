/*
 * Handles in-app update events by branching on id to act on either the realtime detection activity
 * or the home activity, casting the held activity to match. On update info, the realtime screen
 * marks an update as ready and shows a status string, while the home screen sets its started flag.
 * On install, both branches log the event and ask the update manager to complete the update.
 */
package app.detection.ui

import com.pelsanix.linkprotector.R
import androidx.activity.ComponentActivity
import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity
import com.pelsanix.linkprotector.core.home.view.HomeActivity
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import com.google.android.play.core.appupdate.AppUpdateInfo

// id 0 serves the realtime detection screen, any other id the home screen
class UpdateHelperCallbacks(
    private val activity: ComponentActivity,
    private val id: Int,
) {

    fun onUpdateInfo(appUpdateInfo: AppUpdateInfo) {
        when(id) {
            0 -> {
                // A wrong activity type for the id throws ClassCastException here; the cast also
                // lets the rest of the branch use the subclass's members.
                activity as RealtimeDetectionActivity
                // With no scanState the realtime branch does nothing; the appUpdateInfo argument
                // is unused in every branch.
                if(activity.scanState != null) {
                    with(activity) {
                        viewModel.updateReady.value = true
                        viewModel.updateStatus.value = getString(R.string.update_ready)
                    }
                }
            }
            else -> {
                activity as HomeActivity
                activity.started = true
            }
        }
    }

    fun installUpdate() {
        when(id) {
            0 -> {
                activity as RealtimeDetectionActivity
                if(activity.scanState != null) {
                    activity.viewModel.updateStatus.value = activity.getString(R.string.update_installing)
                    AnalyticsLogger.log(AnalyticsEvent.INSTALL_UPDATE)
                    // A null updateHelper or appUpdateManager skips completeUpdate, even though
                    // the status and the analytics event have already been set.
                    activity.updateHelper?.appUpdateManager?.completeUpdate()
                }
            }

            else -> {
                activity as HomeActivity
                // Unlike the id 0 branch, the home branch has no scanState guard.
                AnalyticsLogger.log(AnalyticsEvent.INSTALL_UPDATE)
                activity.updateHelper?.appUpdateManager?.completeUpdate()
            }
        }
    }

    // Only reads the activity's tag; the value is not used
    fun peekTitle() {
        when(id) {
            0 -> {
                activity as RealtimeDetectionActivity
                val title = activity.tag
            }

            else -> {
                activity as HomeActivity
                val title = activity.tag
            }
        }
    }
}

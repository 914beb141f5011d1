package app.detection.ui

import androidx.activity.ComponentActivity
import appupdate.UpdateInfo
import appupdate.UpdateManager
import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity
import com.pelsanix.linkprotector.core.home.view.HomeActivity
import app.ui.clicks.AppUpdateListener

/**
 * Receives the app update state; [kind] selects the screen that handles it.
 */
class AppUpdateStateHandler(
    val activity: ComponentActivity,
    val kind: Int
) : (
    Any?, Any?, Any?, Any?
) -> Unit {

    /**
     * All four arguments are cast first, so a wrong type throws before any branch runs, even for
     * kind 0.
     */
    override fun invoke(rawInfo: Any?, rawManager: Any?, rawListener: Any?, rawProgress: Any?) {
        val info = rawInfo as UpdateInfo
        val manager = rawManager as UpdateManager
        val listener = rawListener as AppUpdateListener
        val callbacks = rawProgress as UpdateHelperCallbacks
        when (kind) {
            0 -> {
                val screen = activity as RealtimeDetectionActivity
                // Kind 0 only stores the four values on the screen.
                screen.appUpdateManager = info
                screen.pendingUpdate = manager
                screen.dismissAction = listener
                screen.updateLauncher = callbacks
            }

            else -> {
                val screen = activity as HomeActivity
                // Nothing happens unless pendingOption is set; availability values other than 2
                // and 3 are ignored.
                if (screen.pendingOption) {
                    when (info.availability) {
                        2 -> {
                            if (info.isAllowed()) {
                                manager.startUpdate(info, screen)
                            }
                        }

                        3 -> {
                            // For availability 3 the listener is registered whether or not
                            // installUpdate runs.
                            manager.registerListener(listener)
                            if (!info.isAllowed()) {
                                callbacks.installUpdate()
                            }
                        }
                    }
                }
            }
        }
    }
}

/*
 * Routes one app update check to the screen that owns it. All four arguments are cast without null
 * checks, so each must be non-null and of the expected type or the cast throws. Kind 0 only stores
 * the info, manager, listener and callbacks on the realtime detection screen for later use. Any
 * other kind acts on them at once on the home screen.
 */
package app.detection.ui

import androidx.activity.ComponentActivity
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity
import com.pelsanix.linkprotector.core.home.view.HomeActivity
import app.sync.BaseActivity

/**
 * Receives the app update state; [kind] selects the screen that handles it.
 */
class AppUpdateStateHandler(
    val activity: ComponentActivity,
    val kind: Int
) : (
    Any?, Any?, Any?, Any?
) -> Unit {

    override fun invoke(rawInfo: Any?, rawManager: Any?, rawListener: Any?, rawProgress: Any?) {
        val info = rawInfo as AppUpdateInfo
        val manager = rawManager as AppUpdateManager
        val listener = rawListener as InstallStateUpdatedListener
        val callbacks = rawProgress as UpdateHelperCallbacks
        when (kind) {
            0 -> {
                val screen = activity as RealtimeDetectionActivity
                screen.appUpdateInfo = info
                screen.appUpdateManager = manager
                screen.pendingUpdate = listener
                screen.dismissAction = callbacks
            }

            else -> {
                val screen = activity as HomeActivity
                // Nothing happens unless the home screen's pendingOption is set, and availability
                // values other than 2 and 3 are ignored as well.
                if (screen.pendingOption) {
                    when (info.updateAvailability()) {
                        2 -> {
                            if (info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                                manager.startUpdateFlowForResult(info, AppUpdateType.FLEXIBLE, screen, BaseActivity.REQUEST_CODE_FORCE_UPDATE)
                            }
                        }

                        // For availability 3 the listener is registered first, and installUpdate
                        // runs only when a flexible update is not allowed.
                        3 -> {
                            manager.registerListener(listener)
                            if (!info.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE)) {
                                callbacks.installUpdate()
                            }
                        }
                    }
                }
            }
        }
    }
}

package app.update

import android.widget.TextView
import androidx.activity.ComponentActivity
import app.detection.ui.UpdateHelperCallbacks
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus

/** Play in-app updates for a screen: once an update has downloaded, the screen's callbacks install it. */
class UpdateHelper(val activity: ComponentActivity, val callbacks: UpdateHelperCallbacks) {
    val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(activity)

    /** The screen's update banner, if it shows one (ActionCallback 2 fades it in and makes it start the update). */
    var updateView: TextView? = null

    val installStateListener = InstallStateUpdatedListener { state ->
        if (state.installStatus() == InstallStatus.DOWNLOADED) callbacks.installUpdate()
    }

    /**
     * Asks Play for the update state and hands it to [onState] with the manager, the install
     * listener and the screen's callbacks (Home: AppUpdateStateHandler 1).
     */
    fun checkForUpdates(onState: (Any?, Any?, Any?, Any?) -> Unit) {
        appUpdateManager.appUpdateInfo.addOnSuccessListener { info ->
            onState(info, appUpdateManager, installStateListener, callbacks)
        }
    }
}

package app.update

import androidx.activity.ComponentActivity
import app.detection.ui.UpdateHelperCallbacks
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.InstallStatus

/** Play in-app updates for a screen: once an update has downloaded, the screen's callbacks install it. */
class UpdateHelper(activity: ComponentActivity, callbacks: UpdateHelperCallbacks) {
    val appUpdateManager: AppUpdateManager = AppUpdateManagerFactory.create(activity)

    val installStateListener = InstallStateUpdatedListener { state ->
        if (state.installStatus() == InstallStatus.DOWNLOADED) callbacks.installUpdate()
    }
}

/*
 * Switches the realtime view model to the browser list, then flips the modal sheet between shown
 * and hidden, suspending until the animation ends.
 */
package app.detection.ui

import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity
import com.pelsanix.linkprotector.core.detection.viewmodel.SourceMode

internal suspend fun toggleSheet(activity: RealtimeDetectionActivity) {
    activity.viewModel.mode.value = SourceMode.BROWSER_LIST
    if (activity.sheetState.isVisible) {
        activity.sheetState.hide()
    } else {
        activity.sheetState.show()
    }
}

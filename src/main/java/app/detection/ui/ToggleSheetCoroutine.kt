package app.detection.ui

import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity

internal suspend fun toggleSheet(activity: RealtimeDetectionActivity) {
    // The browser-list tab is selected first, so the sheet opens on it. This also runs when the
    // sheet is being hidden.
    activity.viewModel.selectedTab.value = DetectionTab.BROWSER_LIST
    if (activity.sheetState.isVisible) {
        activity.sheetState.hide()
    } else {
        activity.sheetState.show()
    }
}

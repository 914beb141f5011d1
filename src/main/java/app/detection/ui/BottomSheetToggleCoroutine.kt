package app.detection.ui

import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity

class BottomSheetToggleCoroutine(private val activity: DetailedScanViewActivity) {

    /**
     * Toggles the sheet. Content is reset to BROWSER_LIST only before showing.
     */
    suspend operator fun invoke() {
        if (activity.sheetState.isVisible) {
            activity.sheetState.hide()
        } else {
            activity.viewModel.sheetContent.value = DetectionTab.BROWSER_LIST
            activity.sheetState.show()
        }
    }
}

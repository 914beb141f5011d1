/*
 * Toggles the detail screen's bottom sheet: hides it when visible, otherwise switches the view
 * model's mode to BROWSER_LIST first, so the sheet opens on that list.
 */
package app.detection.ui

import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity
import com.pelsanix.linkprotector.core.detection.viewmodel.SourceMode

class BottomSheetToggleCoroutine(private val activity: DetailedScanViewActivity) {

    suspend operator fun invoke() {
        if (activity.sheetState.isVisible) {
            activity.sheetState.hide()
        } else {
            activity.viewModel.mode.value = SourceMode.BROWSER_LIST
            activity.sheetState.show()
        }
    }
}

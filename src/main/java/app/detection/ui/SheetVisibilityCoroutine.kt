/*
 * Suspends while the detail screen's modal sheet animates to shown when show is true, and to
 * hidden otherwise.
 */
package app.detection.ui

import androidx.compose.material.ModalBottomSheetState
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity

internal suspend fun sheetVisibility(show: Boolean, activity: DetailedScanViewActivity) {
    val state: ModalBottomSheetState = activity.sheetState
    if (show) {
        state.show()
    } else {
        state.hide()
    }
}

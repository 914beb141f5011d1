/*
 * A suspending block that opens or closes the activity's sheet according to show, and returns only
 * after that state change completes.
 */
package app.detection.ui

import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity
import kotlinx.coroutines.CoroutineScope

class SetSheetVisibility(val show: Boolean, val activity: RealtimeDetectionActivity) :
    suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // sheetState is read from the activity when the coroutine runs, not when this object is
        // built.
        if (show) {
            // Animate opening the sheet
            val state = activity.sheetState
            state.show()
        } else {
            // Animate closing the sheet
            val state = activity.sheetState
            state.hide()
        }
    }

}

package app.detection.ui

import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Shows the bottom sheet of the RealtimeDetectionActivity if its sheet content is set.
 */
class ShowSheetIfReady(
    val activity: RealtimeDetectionActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // With no content set, the sheet is not opened, so it never shows empty.
        if (activity.viewModel.mode.value != null) {
            val state = activity.sheetState
            state.show()
        }
    }
}

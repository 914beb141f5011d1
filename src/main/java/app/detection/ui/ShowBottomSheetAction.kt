package app.detection.ui

import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity
import kotlinx.coroutines.CoroutineScope

/**
 * Shows the bottom sheet of the given activity.
 */
class ShowBottomSheetAction(val activity: RealtimeDetectionActivity) : suspend (CoroutineScope) -> Unit {

    /**
     * show() suspends, so this must run inside a coroutine; the scope argument is unused.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        val state = activity.sheetState
        state.show()
    }

}

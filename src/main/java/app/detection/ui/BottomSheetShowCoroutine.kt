/*
 * A coroutine body that, once launched in a scope, shows the modal bottom sheet of the detailed
 * scan activity.
 */
package app.detection.ui

import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * Opens the activity's modal bottom sheet.
 */
class BottomSheetShowCoroutine(
    private val activity: DetailedScanViewActivity,
    continuation: Continuation<Unit>?
) : suspend CoroutineScope.() -> Unit {

    override suspend fun invoke(p1: CoroutineScope) {
        activity.bottomSheetState.show()
    }
}

/*
 * The argument's type depends on kind and is cast without a check, so passing a LazyListScope with
 * kind 0, or a Boolean with any other kind, throws ClassCastException.
 */
package app.detection.ui

import androidx.compose.foundation.lazy.LazyListScope
import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity
import kotlinx.coroutines.launch

// kind 0: shows or hides the bottom sheet, otherwise: fills the LazyRow
class RealtimeLazyRowBuilder(
    val activity: RealtimeDetectionActivity,
    val kind: Int
) : (Any?) -> Unit {

    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val show = value as Boolean
                // The sheet animation suspends, so it runs in a coroutine launched on sheetScope,
                // and this call returns before the sheet stops moving.
                activity.sheetScope.launch(block = SetSheetVisibility(show, activity))
            }

            else -> {
                val scope = value as LazyListScope
                // The list is read on each invocation, so the item count matches
                // additionalMessages at that moment.
                val list: List<*> = activity.additionalMessages
                val itemContent = LazyItemRenderer(list, activity, 2)
                scope.items(list.size, null, IndexedItemGetter(list, 7)) { index ->
                    itemContent(this, index)
                }
            }
        }
    }

}

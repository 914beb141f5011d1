/*
 * Instances are called like composable functions, as content(), and only from within a
 * composition, since invoke carries the @Composable annotation.
 */
package app.detection.ui

import androidx.compose.runtime.Composable
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity

// Re-invokes DetailedScanViewActivity.showActionItem with the captured arguments
class ActionButtonContent(
    val activity: DetailedScanViewActivity,
    val iconRes: Int,
    val text: String,
    val status: Long,
    val onClick: () -> Unit
) {
    @Composable
    operator fun invoke() {
        activity.showActionItem(iconRes, text, status, onClick)
    }
}

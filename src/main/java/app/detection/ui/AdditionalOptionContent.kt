package app.detection.ui

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.ScanUrlResponse
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity

/**
 * One row of a detailed scan's option list (UiEventHandler kind 1, which nothing constructs): the
 * option's text.
 */
internal class AdditionalOptionContent(
    private val items: List<String>,
    private val activity: DetailedScanViewActivity,
    private val response: ScanUrlResponse?
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        Text(text = items[index])
    }
}

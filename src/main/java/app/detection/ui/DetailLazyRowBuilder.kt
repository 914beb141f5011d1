/*
 * Fills a LazyListScope for the detailed scan screen from a scan response, and kind picks which
 * list of that response is shown. Each branch uses the list's size as the item count, passes a
 * content-type getter over the same list, and renders each index through a DetailRowItem built for
 * that list.
 */
package app.detection.ui

import androidx.compose.foundation.lazy.LazyListScope
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.AdditionalMessage
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.ScanUrlResponse
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity
import java.util.ArrayList

class DetailLazyRowBuilder(
    val kind: Int,
    val response: ScanUrlResponse?,
    val activity: DetailedScanViewActivity
) : (LazyListScope) -> Unit {

    override fun invoke(it: LazyListScope) {
        when (kind) {
            0 -> {
                // When the response is null this falls back to an empty list, so kind 0 then adds
                // no items.
                val additionalData: List<*> = response?.additionalData ?: ArrayList<Any?>()
                val itemContent = DetailRowItem(additionalData, activity, 0)
                it.items(additionalData.size, null, IndexedItemGetter(additionalData, 1)) { index ->
                    itemContent(this, index)
                }
            }

            else -> {
                // Every kind other than 0 needs a non-null response here.
                val additionalMessages: List<AdditionalMessage> = response!!.additionalMessages
                val itemContent = DetailRowItem(additionalMessages, activity, 1)
                it.items(additionalMessages.size, null, IndexedItemGetter(additionalMessages, 5)) { index ->
                    itemContent(this, index)
                }
            }
        }
    }
}

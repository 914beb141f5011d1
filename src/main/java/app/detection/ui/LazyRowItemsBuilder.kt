/*
 * Emits one lazy list item per entry in [options] into the LazyListScope it is given, and
 * delegates each item's content to ListItemContent. Kind 0 passes a scan response with selector 0,
 * while any other kind passes a shared reference with selector 2.
 */
package app.detection.ui

import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyListScope
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.ScanUrlResponse
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity
import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity
import java.util.ArrayList
import kotlin.jvm.internal.Ref

/**
 * Fills a lazy row with one item per option; [kind] selects the screen
 * the items belong to.
 */
class LazyRowItemsBuilder(
    val options: ArrayList<*>,
    val column: ColumnScope,
    val activity: ComponentActivity,
    val payload: Any,
    val kind: Int
) : (Any?) -> Unit {

    override fun invoke(arg: Any?) {
        val scope = arg as LazyListScope
        when (kind) {
            0 -> {
                val activity = activity as DetailedScanViewActivity
                val scanResponse = payload as ScanUrlResponse
                // The count comes from options.size, so an empty list emits nothing. Keys are left
                // null, and the third argument gives each item its option as its content type, so
                // index 1 gets options[1].
                scope.items(options.size, null, {
                    options[it]
                }) {
                    ListItemContent(0, options, activity, scanResponse, column)(this, it)
                }
            }

            else -> {
                val column = column
                val activity = activity as RealtimeDetectionActivity
                val responseBody = payload as Ref.ObjectRef<*>
                scope.items(options.size, null, {
                    options[it]
                }) {
                    ListItemContent(2, options, activity, responseBody, column)(this, it)
                }
            }
        }
    }
}

package app.detection.ui

import androidx.activity.ComponentActivity
import auth.helper.AuthHelper
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.ScanUrlResponse
import com.pelsanix.linkprotector.core.detection.view.ActionsListItem
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity
import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity
import kotlinx.coroutines.launch

/**
 * One action of the "open with" row (ListItemContent): open the link in the default or the safe
 * browser, pick another browser from the sheet, share it, or read. [activity] is the detailed
 * scan, with its ScanUrlResponse as [payload], or the realtime screen.
 */
internal class ActionRunnable(
    private val activity: ComponentActivity,
    private val payload: Any?,
    private val item: ActionsListItem,
) : () -> Unit {

    override fun invoke() {
        val detailed = activity as? DetailedScanViewActivity
        val realtime = activity as? RealtimeDetectionActivity
        val url = detailed?.url ?: realtime!!.url
        when (item.action) {
            ListAction.DEFAULT_BROWSER, ListAction.SECURE_BROWSER ->
                if (detailed != null) BrowserLaunchFunction(0, detailed)(url, item.packageName)
                else realtime!!.openURLInGivenBrowser(url, item.packageName)

            ListAction.OTHER_BROWSER -> if (detailed != null) {
                detailed.coroutineScope.launch { BottomSheetToggleCoroutine(detailed)() }
            } else {
                realtime!!.sheetScope.launch { toggleSheet(realtime) }
            }

            ListAction.SHARE -> AuthHelper.shareText(activity, url)

            // The detailed scan opens the article reader; the realtime screen its detailed scan.
            ListAction.READ ->
                if (detailed != null) ActivityActionLambda(payload as ScanUrlResponse, detailed)()
                else RealtimeDetectionLambda(realtime!!, 4)()
        }
    }
}

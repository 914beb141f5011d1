/*
 * Acts as a two-argument callback that opens a URL in a chosen browser package, picking its target
 * by the integer kind. Kinds 0 and 1 hand the call to DetailedScanViewActivity, and any other kind
 * treats the receiver as RealtimeDetectionActivity and starts activities itself.
 */
package app.detection.ui

import android.content.Intent
import android.net.Uri
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity
import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixActivity

internal class BrowserLaunchFunction(
    private val kind: Int,
    private val receiver: Any,
) : (String, String) -> Unit {
    override fun invoke(url: String, browser: String) {
        when (kind) {
            // Kinds 0 and 1 share this path, so for them the receiver must be a
            // DetailedScanViewActivity.
            0, 1 -> (receiver as DetailedScanViewActivity).openURLInGivenBrowser(url, browser)
            else -> {
                val activity = receiver as RealtimeDetectionActivity
                // Choosing this app's own package opens the link in the in-app
                // DalneRixActivity rather than through a VIEW intent.
                if (browser == activity.applicationContext.packageName) {
                    val intent = Intent(activity.baseContext, DalneRixActivity::class.java)
                    intent.putExtra("URL", url)
                    activity.startActivity(intent)
                } else {
                    // Any exception from starting the VIEW intent falls back to the in-app
                    // DalneRixActivity with the same URL extra. This includes
                    // ActivityNotFoundException when the named package cannot handle the link.
                    try {
                        val intent = Intent("android.intent.action.VIEW", Uri.parse(url))
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.setPackage(browser)
                        activity.startActivity(intent)
                    } catch (_: Exception) {
                        val intent = Intent(activity.baseContext, DalneRixActivity::class.java)
                        intent.putExtra("URL", url)
                        activity.startActivity(intent)
                    }
                }
            }
        }
    }
}

package consent

import androidx.activity.result.ActivityResult
import app.sync.ClientCallback
import com.pelsanix.linkprotector.core.home.view.HomeActivity

/**
 * Home's activity-result callback (its resultLauncher opens the default-apps settings and the QR
 * scanner). Home rereads the browser, accessibility and overlay state in onResume; kind 6 hands a
 * URL the scanner returns (QR_SCANNED_URL) to the scan field and scans it, as for a typed URL.
 */
class ActivityCallback(private val activity: HomeActivity, private val kind: Int) : ClientCallback {
    private var result: ActivityResult? = null

    override fun storeActivityResult(result: ActivityResult?) {
        this.result = result
    }

    override fun dispatchActivityResult() {
        val url = result?.data?.getStringExtra("QR_SCANNED_URL")
        result = null
        if (kind == 6 && !url.isNullOrEmpty()) {
            activity.bindingRoot.etUrl.setText(url)
            activity.checkSiteSafety()
        }
    }

    override fun onResumed() {}
}

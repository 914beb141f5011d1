/*
 * Keeps the pull-to-refresh spinner and the address field in step with page loading. The spinner
 * runs while progress is below 100; at 100 it stops and the field shows the loaded URL.
 */
package dalnerix.listeners

import app.binding.FormBinding
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixActivity

import android.util.Log
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.EditText
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import java.net.URL

internal class ProgressChromeClient(
    private val binding: FormBinding,
    private val webView: WebView,
    private val activity: DalneRixActivity
) : WebChromeClient() {

    override fun onProgressChanged(view: WebView, newProgress: Int) {
        if (newProgress == 100) {
            (binding.swipeRefresh as SwipeRefreshLayout).isRefreshing = false
            // A null or unparsable page URL makes URL throw before the crash key is set. The error
            // is then recorded and logged, and the callback does not crash.
            try {
                (binding.urlInput as EditText).setText(
                    URL(webView.url).toString()
                )
                activity.crashlytics.setCustomKey(
                    "URL", webView.url ?: ""
                )
            } catch (e: Exception) {
                FirebaseCrashlytics.getInstance().recordException(e)
                Log.e(activity.tag, "onProgressChanged: ", e)
            }
        } else {
            (binding.swipeRefresh as SwipeRefreshLayout).isRefreshing = true
        }
    }
}

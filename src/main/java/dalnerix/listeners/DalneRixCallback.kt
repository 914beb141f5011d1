/*
 * Routes one callback value to one of four browser-screen actions, chosen by the fixed mode. The
 * actions are offering an outside link in a chooser, mirroring the current URL into the address
 * field, reacting to back-press, and showing or hiding the loading indicator. Every handler works
 * on the given DalneRixActivity's binding, uiState or loader methods.
 */
package dalnerix.listeners

import app.detection.ui.ActivityActionLambda
import com.pelsanix.linkprotector.base.data.LoaderQueueData
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixActivity
import app.sync.BaseActivity

import android.content.Intent
import android.net.Uri
import android.widget.EditText

import java.net.MalformedURLException
import java.net.URISyntaxException
import java.net.URL

internal class DalneRixCallback(
    private val activity: DalneRixActivity,
    private val mode: Int
) : Function1<Any?, Unit> {

    override fun invoke(o: Any?) {
        // The value is cast to the type the mode expects, so a mismatch such as a Boolean in mode
        // 0 throws ClassCastException. Every mode other than 0, 1 and 2 takes the loader path.
        when (mode) {
            0 -> invokeAltUrl(o as String)
            1 -> invokeUrlChanged(o as String)
            2 -> invokeBackPressedPageHandling(o as Boolean)
            else -> async(o as LoaderQueueData)
        }
    }

    private fun async(data: LoaderQueueData) {
        data.endpoint
        // A non-empty queue shows loading. Once the queue is empty, loading is dismissed and
        // isFromError is passed along.
        if (data.queue.size != 0) {
            data.endpoint
            BaseActivity.showLoading(activity)
        } else {
            data.endpoint
            BaseActivity.dismissLoading(activity, data.isFromError)
        }
    }

    private fun invokeBackPressedPageHandling(isValidWebPage: Boolean) {
        if (isValidWebPage) {
            activity.loadUrl("https://google.com")
        }
    }

    private fun invokeUrlChanged(url: String) {
        with(activity.binding) {
            val newUrl = try {
                // Text that URL cannot parse, such as one without a scheme, falls back to the raw
                // string, so the field is always updated.
                URL(url).toString()
            } catch (_: MalformedURLException) {
                url
            }
            (urlInput as EditText).setText(newUrl)
            activity.crashlytics.setCustomKey("URL", url)
        }
    }

    private fun invokeAltUrl(altUrl: String) {
        activity.apply {
            try {
                val intent = if (altUrl.startsWith("intent://", true)) {
                    Intent.parseUri(altUrl, Intent.URI_INTENT_SCHEME)
                } else {
                    Intent(Intent.ACTION_VIEW).apply {
                        data = Uri.parse(altUrl)
                    }
                }
                val defaultActivity = intent.resolveActivity(packageManager)
                if (defaultActivity != null) {
                    // Repeating the link uiState already holds does nothing. A new link first
                    // dismisses a visible chooser, then shows a fresh one.
                    if (uiState.link != altUrl) {
                        if (uiState.isVisible) {
                            uiState.dismiss()
                        }
                        uiState.showForLink(
                            supportFragmentManager,
                            this,
                            altUrl,
                            defaultActivity,
                            ActivityActionLambda(3, this, intent)
                        )
                    }
                }
            } catch (_: URISyntaxException) {
                // links that cannot be parsed are ignored
            }
        }
    }
}

/*
 * Handles the browser chooser dialog's icon and close clicks by action code. Codes 0 and 1 open
 * the manual or runtime browser-change video, taking the video id from the host BaseActivity's
 * prefs and sending a matching analytics event; any other code dismisses the dialog.
 */
package app.browser

import android.view.View
import app.analytics.AnalyticsEvent
import app.di.ConfigKey
import app.di.LinkProtectorUtils
import app.sync.BaseActivity

class ActionClickListener(
    private val owner: BrowserChooserDialog,
    private val action: Int,
) : View.OnClickListener {

    override fun onClick(v: View?) {
        when(action) {
            0 -> {
                LinkProtectorUtils.openYoutubeVideo(owner.mActivity!!, (owner.mActivity!! as BaseActivity).prefs.getVideoId(ConfigKey.CONF_VID_MANUAL_BROWSER_CHANGE),AnalyticsEvent.YT_MANUAL)
            }
            1 -> {
                LinkProtectorUtils.openYoutubeVideo(owner.mActivity!!, (owner.mActivity!! as BaseActivity).prefs.getVideoId(ConfigKey.CONF_VID_RUNTIME_BROWSER_CHANGE),
                    AnalyticsEvent.YT_RUNTIME)
            }
            else -> {
                owner.dismiss()
            }
        }
    }

}

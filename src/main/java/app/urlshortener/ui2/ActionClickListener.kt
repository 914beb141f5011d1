/*
 * Runs one of three actions on a click, chosen by the kind fixed at construction: 0 opens the
 * link's redirect URL in the host activity, 1 shares that URL as plain text through a chooser, and
 * any other value dismisses the fragment. The fragment's link and attached context are read at
 * click time, not at construction.
 */
package app.urlshortener.ui2

import android.content.Intent
import android.view.View
import androidx.core.content.ContextCompat
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.urlshortener.view.UrlShortenerActivity

class ActionClickListener(
    private val fragment: LinkDetailsFragment,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                fragment.attachedContext?.let { it ->
                    val activity = it as UrlShortenerActivity
                    // The redirect base string, a slash, then the link path: base B and path abc
                    // give B/abc.
                    val url =
                        fragment.getString(R.string.linkwall_redir_url) + "/" + fragment.link?.path
                    activity.openUrl(url)
                }
                AnalyticsLogger.log(AnalyticsEvent.SHRN_OPEN_LINK)
            }

            1 -> {
                val webLink =
                    fragment.getString(R.string.linkwall_redir_url) + "/" + fragment.link?.path

                val msg = getAppLinkContent(webLink)

                val txtIntent = Intent(Intent.ACTION_SEND)
                txtIntent.type = "text/plain"
                txtIntent.putExtra(
                    Intent.EXTRA_SUBJECT,
                    "LinkWall Scan Results"
                )
                txtIntent.putExtra(Intent.EXTRA_TEXT, msg)
                txtIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                txtIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                // With no attached context, no chooser starts and the share is not logged, while
                // kind 0 logs its event either way.
                fragment.attachedContext?.let {
                    ContextCompat.startActivity(
                        it,
                        Intent.createChooser(
                            txtIntent, "Share using"
                        ), null
                    )
                    AnalyticsLogger.log(AnalyticsEvent.SHRN_SHARE)
                }
            }

            else -> {
                fragment.dismiss()
            }
        }
    }

    private fun getAppLinkContent(link: String): String {
        val appPlayLink =
            "https://play.google.com/store/apps/details?id=com.pelsanix.linkprotector"
        // The message is a fixed sentence with the link, then blank lines, then the store listing
        // URL.
        return "I have created a short link using LinkWall have a look $link \n\n\nDownload LinkProtector for more details \n$appPlayLink "
    }


}

/*
 * Runs one of four button actions for a links list screen, chosen by kind: 0 closes the activity,
 * 1 opens the activity's query as a URL, 2 starts favorite creation for that query, and any other
 * value shares it as text. Every branch except closing logs its own analytics event after starting
 * its action.
 */
package app.detection.ui

import android.content.Intent
import android.net.Uri
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.detection.view.LinksListActivity
import com.pelsanix.linkprotector.core.favorites.view.CreateFavoriteActivity
import app.analytics.AnalyticsEvent
import app.analytics.log
import app.crash.CrashReporter
import auth.helper.AuthHelper

internal class LinksListActions(
    private val activity: LinksListActivity,
    private val kind: Int,
) : () -> Unit {

    override fun invoke() {
        when (kind) {
            0 -> activity.finish()
            1 -> {
                val intent = Intent(Intent.ACTION_VIEW)
                intent.setData(Uri.parse(activity.query))
                // Restricting the view intent to one package means only that app can resolve it.
                // If it is not installed, startActivity throws and BLK_SCAN is not logged.
                intent.setPackage("com.pelsanix.linkprotector")
                activity.startActivity(intent)
                AnalyticsEvent.BLK_SCAN.log()
            }

            2 -> {
                val intent = Intent(activity, CreateFavoriteActivity::class.java)
                intent.putExtra("CREATE_URL", activity.query)
                activity.startActivity(intent)
                AnalyticsEvent.BLK_ADD_FAV.log()
            }

            else -> {
                // Formatting or sharing failures are recorded with the crash reporter instead of
                // propagating. BLK_SHARE is logged after the catch, so it is logged even when
                // sharing failed.
                try {
                    val shareText = activity.getString(
                        R.string.share_full_message,
                        activity.query,
                        activity.getString(R.string.app_name),
                        "https://play.google.com/store/apps/details?id=com.pelsanix.linkprotector"
                    )
                    AuthHelper.shareText(activity, shareText)
                } catch (e: Exception) {
                    CrashReporter.getInstance().recordException(e)
                }
                AnalyticsEvent.BLK_SHARE.log()
            }
        }
    }
}

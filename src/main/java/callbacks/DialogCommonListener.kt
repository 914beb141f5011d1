package callbacks

import android.content.Intent
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import app.di.DataSource
import app.notifications.NotificationHelper
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.auth.view.AuthActivity
import com.pelsanix.linkprotector.core.home.view.HomeActivity
import sitelogin.FeatureKey
import sitelogin.LoginAction

/**
 * Home's answer to the storage sheet (SiteLoginDialog): where a feature keeps its data. Remote
 * storage needs a network and a signed-in user; without one the sign-in screen opens.
 */
class DialogCommonListener(private val activity: HomeActivity, private val kind: Int) : LoginAction {

    override fun login(source: DataSource, feature: FeatureKey) {
        if (source == DataSource.REMOTE) {
            // Offline, the sheet stays open and nothing is logged.
            if (!NotificationHelper.isNetworkAvailable(activity)) {
                NotificationHelper.showToast(activity, activity.getString(R.string.tmz))
                return
            }
        }
        activity.siteLoginDialog?.dismiss()
        if (source == DataSource.REMOTE && !activity.isLoggedIn()) {
            onLoginRequired(source, feature)
        } else {
            activity.launchFeature(source)
        }
        // For example "STORAGE_FAV_" + "LOCAL"; FeatureKey.NONE logs nothing.
        when (feature.ordinal) {
            0 -> AnalyticsLogger.log(AnalyticsEvent.valueOf("STORAGE_SM_$source"))
            1 -> AnalyticsLogger.log(AnalyticsEvent.valueOf("STORAGE_PP_$source"))
            2 -> AnalyticsLogger.log(AnalyticsEvent.valueOf("STORAGE_FAV_$source"))
            3 -> AnalyticsLogger.log(AnalyticsEvent.valueOf("STORAGE_SHRN_$source"))
        }
    }

    override fun cancel() {
        activity.siteLoginDialog?.dismiss()
    }

    /** Remote storage chosen while signed out: the feature waits while the user signs in. */
    fun onLoginRequired(source: DataSource, feature: FeatureKey) {
        activity.pendingFeatureOption = feature
        activity.startActivity(Intent(activity.baseContext, AuthActivity::class.java))
    }
}

/*
 * Performs one of the realtime detection screen's actions, picked by i: open the premium purchase
 * screen, finish the activity, run the in-app update step, or open the detailed scan view for any
 * id outside 0 to 3.
 */
package app.detection.ui

import android.content.Intent
import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity
import com.pelsanix.linkprotector.core.premiumpurchase.view.PremiumPurchaseActivity
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import app.sync.BaseActivity
import com.google.android.play.core.install.model.AppUpdateType

class RealtimeDetectionLambda(
    private val activity: RealtimeDetectionActivity,
    private val i: Int,
): Function0<Unit> {

    override fun invoke() {
        with(activity) {
            when(i) {
                0 -> startActivity(Intent(this, PremiumPurchaseActivity::class.java))
                1, 2 -> finish()
                3 -> {
                    // The event is logged every time this action runs, even when neither update
                    // path below applies.
                    AnalyticsLogger.log(AnalyticsEvent.IN_APP_UPDATE)

                    // The flexible flow starts only when update info is present, its availability
                    // equals 2 and a flexible update is allowed; the elvis return on the next line
                    // leaves invoke if the info has become null by then.
                    if(appUpdateInfo != null && appUpdateInfo?.updateAvailability() == 2 && appUpdateInfo?.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) == true)
                        appUpdateManager?.startUpdateFlowForResult(appUpdateInfo ?: return, AppUpdateType.FLEXIBLE, this, BaseActivity.REQUEST_CODE_FORCE_UPDATE)
                    else {
                        // In the fallback, only availability 3 does anything: it registers the
                        // pending-update listener, or returns from invoke if there is none, and
                        // calls installUpdate when a flexible update is not allowed.
                        when(appUpdateInfo?.updateAvailability()) {
                            3 -> {
                                appUpdateManager?.registerListener(pendingUpdate ?: return)
                                if(appUpdateInfo?.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) != true) dismissAction?.installUpdate()
                            }
                        }
                    }
                }
                else -> startActivity(createDetailedScanIntent())
            }
        }
    }
}

/*
 * Handles clicks on the site manager screen by id: a reward video, the premium purchase screen,
 * adding a site, or closing the activity. To add a site, the handler checks the secure setting
 * that lists the enabled accessibility services. The add-site dialog opens only when the URL
 * interceptor service is in that list, and otherwise an info bottom sheet is shown.
 */
package sitemanager.ui

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import android.content.ComponentName
import android.content.Intent
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import com.pelsanix.linkprotector.core.premiumpurchase.view.PremiumPurchaseActivity
import com.pelsanix.linkprotector.core.sitemanager.view.SiteManagerActivity
import com.pelsanix.linkprotector.feature.services.UrlInterceptorService
import sitemanager.ui.InfoBottomSheet

class SiteManagerClickListener(
    @JvmField
    val activity: SiteManagerActivity,
    @JvmField
    val id: Int
) : View.OnClickListener {

    override fun onClick(view: View?) {
        when (id) {
            0 -> {
                AnalyticsLogger.log(AnalyticsEvent.SM_WATCH_VIDEO_CLICK)
                activity.showInterstitialAd()
            }
            1 -> activity.startActivity(Intent(activity, PremiumPurchaseActivity::class.java))
            2 -> {
                val context = activity.baseContext
                val targetService = ComponentName(context, UrlInterceptorService::class.java)
                // The setting holds flattened component names separated by colons. A null setting
                // counts as the service not being enabled.
                val accessibilityServices = Settings.Secure.getString(context.contentResolver, "enabled_accessibility_services")
                // Whether the URL interceptor is among the enabled accessibility services
                if (accessibilityServices?.let {
                        val splitter = TextUtils.SimpleStringSplitter(':')
                        splitter.setString(it)
                        // Each entry is parsed back into a ComponentName before it is compared
                        // with the service.
                        splitter.any { component -> ComponentName.unflattenFromString(component) == targetService }
                    } == true) {
                    val dialog = activity.serviceDialog
                    // The dialog is prefilled with the URL that setup stored from the launching
                    // intent.
                    dialog.prefilledUrl = activity.pendingMessage
                    dialog.show(activity.getSupportFragmentManager(), "")
                } else {
                    AnalyticsLogger.log(AnalyticsEvent.SM_OPEN_SHEET_ACCESSIBILITY)
                    val bottomSheet = InfoBottomSheet()
                    activity.infoBottomSheet = bottomSheet
                    // Action id 1 clears the activity's bottom sheet reference when the sheet
                    // calls back.
                    bottomSheet.callback = SiteManagerAction(activity, 1)
                    bottomSheet.show(activity.getSupportFragmentManager(), "")
                }
            }
            else -> activity.finish()
        }
    }
}

/*
 * Loads a native template ad into the warning activity's ad view, passing the premium flag, an ad
 * key string resource and the application context to the shared ad utility.
 */
package sitemanager.ui

import app.adsignals.AdSignalUtils
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.sitemanager.view.SiteBlockerWarningActivity

class NativeAdLoader(@JvmField val activity: SiteBlockerWarningActivity) {

    fun load() {
        val templateView = activity.binding.incNativeAd
        val isPremium = activity.isPremium()
        val adSource = activity.getString(R.string.ad_key_2)
        val context = activity.getApplicationContext()
        AdSignalUtils.loadNativeTemplateAd(templateView, isPremium, adSource, context)
    }
}

package app.adsignals

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.google.android.ads.nativetemplates.TemplateView
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView

/**
 * Ad set-up shared by the screens: premium users see no ads; the others get a banner or native
 * template loaded with the given ad unit.
 */
object AdSignalUtils {

    /** Loads a banner into [adView] inside [container], or hides it for premium users. */
    fun setupAdView(adView: AdView, isPremium: Boolean, container: ViewGroup, adUnitId: String) {
        if (isPremium) {
            adView.visibility = View.GONE
            return
        }
        container.visibility = View.VISIBLE
        adView.visibility = View.VISIBLE
        if (adView.adUnitId.isEmpty()) {
            adView.adUnitId = adUnitId
            adView.setAdSize(AdSize.BANNER)
        }
        adView.loadAd(AdRequest.Builder().build())
    }

    /** Loads a native ad from [adSource] into [templateView], or hides it for premium users. */
    fun loadNativeTemplateAd(templateView: TemplateView, isPremium: Boolean, adSource: String, context: Context) {
        if (isPremium || adSource.isEmpty()) {
            templateView.visibility = View.GONE
            return
        }
        // No native ad is delivered here; the template stays hidden until one is shown.
        templateView.adError = !templateView.showNativeAd
        templateView.visibility = if (templateView.showNativeAd) View.VISIBLE else View.GONE
    }
}

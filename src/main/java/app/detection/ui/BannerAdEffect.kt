/*
 * Acts as the start block of a DisposableEffect: it sets up the given AdView on entry and returns
 * a result object wrapping that same view.
 */
package app.detection.ui

import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.DisposableEffectScope
import com.google.android.gms.ads.AdSize
import com.google.android.gms.ads.AdView
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity

/**
 * Configures the banner AdView when the effect starts.
 */
class BannerAdEffect(
    val adView: AdView,
    val activity: DetailedScanViewActivity,
    val adUnitIdRes: Int,
    val bannerSize: AdSize
) : (DisposableEffectScope) -> DisposableEffectResult {
    override fun invoke(disposable: DisposableEffectScope): DisposableEffectResult = adView.apply {
        // The ad unit id is read from a string resource through the application context, not
        // through the activity itself.
        this.adUnitId = activity.applicationContext.getString(adUnitIdRes)
        this.setAdSize(bannerSize)
        this.b(q0.g(N3.d(25)))
    }.let {
        AdViewDisposableResult(it)
    }
}

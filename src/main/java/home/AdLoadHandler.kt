package home

import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.interstitial.InterstitialAd
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback
import com.pelsanix.linkprotector.core.home.view.HomeActivity

/** Keeps a loaded interstitial on Home: kind 0 the remote one, 1 the one shown after a manual scan. A failed load clears it. */
class AdLoadHandler(private val activity: HomeActivity, private val kind: Int) : InterstitialAdLoadCallback() {
    override fun onAdLoaded(ad: InterstitialAd) {
        when (kind) {
            0 -> activity.remoteInterstitial = ad
            else -> activity.screenOverlayInterstitial = ad
        }
    }

    override fun onAdFailedToLoad(error: LoadAdError) {
        when (kind) {
            0 -> activity.remoteInterstitial = null
            else -> activity.screenOverlayInterstitial = null
        }
    }
}

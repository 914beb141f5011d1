package home

import com.google.android.gms.ads.FullScreenContentCallback
import com.pelsanix.linkprotector.core.home.view.HomeActivity

/** The scan interstitial is shown once: when it closes, Home drops it (onResume loads a new one). */
class InterstitialContentCallback(private val activity: HomeActivity) : FullScreenContentCallback() {
    override fun onAdDismissedFullScreenContent() {
        activity.screenOverlayInterstitial = null
    }
}

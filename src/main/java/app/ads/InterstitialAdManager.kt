/*
 * Loads one full-screen app-open ad, keeps it for up to four hours, and shows it before running a
 * completion listener. loadAd requests an ad unless one is already loading, a fresh one is cached,
 * or prefs.verifyAccess() returns true. The load callbacks store the ad and the time it arrived.
 * showAd displays a fresh ad; once the ad is dismissed or fails to show, it clears the ad, runs
 * the listener and starts the next load. Without a fresh ad, showAd runs the listener at once and
 * starts a load. isLoading and isShowing keep loads and shows from overlapping.
 */
package app.ads

import android.app.Activity
import android.content.Context
import app.core.OnShowAdCompleteListener
import app.di.PrefsManager
import com.google.android.gms.ads.AdError
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.FullScreenContentCallback
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.appopen.AppOpenAd
import java.util.Date

class InterstitialAdManager(
    private val adId: String,
    private val prefs: PrefsManager
) {
    private var interstitialAd: AppOpenAd? = null
    private var isLoading = false
    var isShowing = false
        private set
    private var loadTime: Long = 0

    fun loadAd(context: Context) {
        // A call made while a request is still pending returns here, so only one load runs at a
        // time.
        if (isLoading) return
        
        // Cache behavior: Hold for 4 hours
        if (interstitialAd != null && Date().time - loadTime < 4L * 60 * 60 * 1000) {
            return
        }

        if (prefs.verifyAccess()) return

        isLoading = true
        val adRequest = AdRequest.Builder().build()
        // 1 requests the portrait orientation
        AppOpenAd.load(context, adId, adRequest, 1, object : AppOpenAd.AppOpenAdLoadCallback() {
            override fun onAdLoaded(ad: AppOpenAd) {
                interstitialAd = ad
                isLoading = false
                loadTime = Date().time
            }

            override fun onAdFailedToLoad(error: LoadAdError) {
                interstitialAd = null
                isLoading = false
            }
        })
    }

    fun showAd(activity: Activity, onShowAdComplete: OnShowAdCompleteListener) {
        if (isShowing) return

        if (prefs.verifyAccess()) {
            return
        }

        // This is the same freshness window as in loadAd: 4 × 60 × 60 × 1000 = 14,400,000 ms. An
        // ad loaded longer ago falls to the else branch, whose loadAd call then replaces it.
        if (interstitialAd != null && Date().time - loadTime < 4L * 60 * 60 * 1000) {
            interstitialAd?.fullScreenContentCallback = object : FullScreenContentCallback() {
                override fun onAdDismissedFullScreenContent() {
                    // Ad dismissed - reset and execute callback
                    interstitialAd = null
                    isShowing = false
                    onShowAdComplete.invoke(activity)
                    // This runs after interstitialAd is cleared, so loadAd's cached-ad check
                    // cannot return early on the ad that was just shown.
                    loadAd(activity) // Pre-load the next ad immediately
                }

                override fun onAdFailedToShowFullScreenContent(adError: AdError) {
                    // Ad could not be shown - reset and execute callback
                    interstitialAd = null
                    isShowing = false
                    onShowAdComplete.invoke(activity)
                    loadAd(activity)
                }
            }
            // isShowing is set before show, so a second showAd call made while the ad is on screen
            // returns at the first check.
            isShowing = true
            interstitialAd?.show(activity)
        } else {
            // Ad not ready, skip straight to execution
            onShowAdComplete.invoke(activity)
            loadAd(activity) // queue up the next one
        }
    }
}

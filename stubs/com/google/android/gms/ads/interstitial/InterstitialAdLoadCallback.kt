// Stand-in for Google Mobile Ads (not served here): loads nothing and reports no fill.
package com.google.android.gms.ads.interstitial

import com.google.android.gms.ads.AdLoadCallback

/** Callback of InterstitialAd.load. */
abstract class InterstitialAdLoadCallback : AdLoadCallback<InterstitialAd>()

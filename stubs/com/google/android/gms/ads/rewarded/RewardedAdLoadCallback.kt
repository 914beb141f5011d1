// Stand-in for Google Mobile Ads (not served here): loads nothing and reports no fill.
package com.google.android.gms.ads.rewarded

import com.google.android.gms.ads.AdLoadCallback

/** Callback of RewardedAd.load. */
abstract class RewardedAdLoadCallback : AdLoadCallback<RewardedAd>()

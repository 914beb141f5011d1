// Stand-in for Google Mobile Ads (not served here): loads nothing and reports no fill.
package com.google.android.gms.ads.rewarded

/** The reward a rewarded ad grants. */
interface RewardItem {
    val amount: Int
    val type: String
}

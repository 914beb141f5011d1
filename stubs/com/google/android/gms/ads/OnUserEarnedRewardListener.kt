// Stand-in for Google Mobile Ads (not served here): loads nothing and reports no fill.
package com.google.android.gms.ads

import com.google.android.gms.ads.rewarded.RewardItem

/** Called when the user earns the reward of a rewarded ad (never, here). */
fun interface OnUserEarnedRewardListener {
    fun onUserEarnedReward(reward: RewardItem)
}

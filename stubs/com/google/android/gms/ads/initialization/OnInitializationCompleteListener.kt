// Stand-in for Google Mobile Ads (not served here): loads nothing and reports no fill.
package com.google.android.gms.ads.initialization

/** Called once MobileAds.initialize is done. */
fun interface OnInitializationCompleteListener {
    fun onInitializationComplete(status: InitializationStatus)
}

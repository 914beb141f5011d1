// Stand-in for Google Mobile Ads (not served here): loads nothing and reports no fill.
package com.google.android.gms.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.google.android.gms.ads.initialization.InitializationStatus
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener

/** SDK entry point: initialization completes at once and calls back on the main thread. */
object MobileAds {
    @JvmStatic
    fun initialize(context: Context, listener: OnInitializationCompleteListener) {
        val status = object : InitializationStatus {}
        Handler(Looper.getMainLooper()).post { listener.onInitializationComplete(status) }
    }
}

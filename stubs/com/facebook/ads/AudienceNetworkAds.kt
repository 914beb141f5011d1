// Stand-in for Facebook Audience Network (not served here): initializes nothing and shows no ads.
package com.facebook.ads

import android.content.Context

/** SDK entry point; initialize does nothing. */
object AudienceNetworkAds {
    @JvmStatic
    fun initialize(context: Context) {
    }
}

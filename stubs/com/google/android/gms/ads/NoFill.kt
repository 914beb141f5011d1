// Stand-in for Google Mobile Ads (not served here): loads nothing and reports no fill.
package com.google.android.gms.ads

import android.os.Handler
import android.os.Looper

/** Reports "no fill" to a load's failure callback, later, on the main thread. */
internal object NoFill {
    fun report(onFailure: (LoadAdError) -> Unit) {
        val error = LoadAdError(
            AdRequest.ERROR_CODE_NO_FILL,
            "No fill: ads are not served in this build.",
            "com.google.android.gms.ads"
        )
        Handler(Looper.getMainLooper()).post { onFailure(error) }
    }
}

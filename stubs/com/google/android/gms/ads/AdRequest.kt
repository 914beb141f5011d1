// Stand-in for Google Mobile Ads (not served here): loads nothing and reports no fill.
package com.google.android.gms.ads

/** A request for an ad. Carries nothing: no ad is ever fetched. */
class AdRequest private constructor() {

    class Builder {
        fun build(): AdRequest = AdRequest()
    }

    companion object {
        /** The code a load reports when no ad is available. */
        const val ERROR_CODE_NO_FILL = 3
    }
}

// Stand-in for Google Mobile Ads (not served here): loads nothing and reports no fill.
package com.google.android.gms.ads

/** A banner size in dp. */
class AdSize(val width: Int, val height: Int) {

    override fun toString(): String = "${width}x$height"

    companion object {
        @JvmField val BANNER = AdSize(320, 50)
        @JvmField val LARGE_BANNER = AdSize(320, 100)
    }
}

// Stand-in for Google Mobile Ads (not served here): loads nothing and reports no fill.
package com.google.android.gms.ads

/** The error a failed ad load reports. */
class LoadAdError(code: Int, message: String, domain: String) : AdError(code, message, domain) {
    override fun toString(): String = "LoadAdError(code=$code, message=$message, domain=$domain)"
}

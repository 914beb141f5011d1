// Stand-in for Google Mobile Ads (not served here): loads nothing and reports no fill.
package com.google.android.gms.ads.initialization

/** The state of an initialization; there are no mediation adapters here. */
interface InitializationStatus

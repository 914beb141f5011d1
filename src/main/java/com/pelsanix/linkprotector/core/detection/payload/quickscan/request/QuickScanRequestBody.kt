/*
 * Holds one quick-scan request: the URL, browser and country, the latest domain and dictionary
 * values, and the rescan and deep-scan-preview flags.
 */
package com.pelsanix.linkprotector.core.detection.payload.quickscan.request

import androidx.annotation.Keep

@Keep
data class QuickScanRequestBody(
    val url: String,
    val browser:String,
    val country: String,
    val isRescanning: Boolean,
    val latestDomain: Long,
    val latestDictionary: Long,
    val isDeepScanPreview: Boolean
)

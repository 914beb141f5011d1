/*
 * Gson request body for a URL scan, pairing a server-redirect flag with a list of UrlModel
 * entries.
 */
package com.pelsanix.linkprotector.core.detection.payload.scanurl.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ScanUrlRequest(
    @SerializedName("isServerRedirect")
    val isServerRedirect: Boolean,
    @SerializedName("url")
    val url: List<UrlModel>
)

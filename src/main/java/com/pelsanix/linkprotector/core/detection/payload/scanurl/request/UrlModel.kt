/*
 * One URL entry of a scan request, sent together with its response code.
 */
package com.pelsanix.linkprotector.core.detection.payload.scanurl.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class UrlModel(
    @SerializedName("responseCode")
    val responseCode: Int,
    @SerializedName("url")
    val url: String
)

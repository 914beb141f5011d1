/*
 * Gson model of one entry in the dashboard link list, combining path and destination with ban,
 * click and scan fields.
 */
package com.pelsanix.linkprotector.core.urlshortener.model.payload.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Link(
    @SerializedName("active") var active: Boolean,
    @SerializedName("banReason") val banReason: String,
    @SerializedName("banned") val banned: Boolean,
    @SerializedName("clicks") val clicks: Int,
    @SerializedName("createdOn") val createdOn: Long,
    @SerializedName("destination") val destination: String,
    @SerializedName("_id") val id: String,
    @SerializedName("lastClick") val lastClick: Long,
    @SerializedName("lastScanResult") val lastScanResult: String,
    @SerializedName("lastScanned") val lastScanned: Long,
    @SerializedName("owner") val owner: String,
    @SerializedName("path") val path: String
)

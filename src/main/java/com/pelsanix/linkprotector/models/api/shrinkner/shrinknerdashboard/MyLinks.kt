package com.pelsanix.linkprotector.models.api.shrinkner.shrinknerdashboard

import com.google.gson.annotations.SerializedName

/**
 *
 * A shortened link of the user, as listed in the dashboard response.
 * @param [_id] The unique identifier of the link.
 * @param lastScanned The last scanned time.
 * @param createdOn The time when the link was created.
 * @param lastScanResult The last scan result.
 * @param clicks The number of clicks.
 * @param owner The owner of the link.
 * @param banReason The reason for banning the link.
 * @param destination The destination URL.
 * @param [path] The path of the link.
 * @param lastClick The last click time.
 * @param [active] The active status of the link.
 * @param [banned] is banned or not.
 *
 */
class MyLinks(
   @SerializedName("_id")
   val _id: String,
    @SerializedName("lastScanned")
    val lastScanned: Long,
    @SerializedName("createdOn")
    val createdOn: Long,
    @SerializedName("lastScanResult")
    val lastScanResult: String,
    @SerializedName("clicks")
    val clicks: Int,
    @SerializedName("owner")
    val owner: String,
    @SerializedName("banReason")
    val banReason: String,
    @SerializedName("destination")
    val destination: String,
    @SerializedName("path")
   val path: String,
    @SerializedName("lastClick")
    val lastClick: Long,
    @SerializedName("active")
    var active: Boolean,
    @SerializedName("isBanned")
    val banned: Boolean
)

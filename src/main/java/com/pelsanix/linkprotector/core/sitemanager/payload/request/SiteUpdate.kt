/*
 * Gson-mapped record of one site entry, keyed by siteId and uid, with its link, a blocked flag and
 * two Long timestamps; the sync response reuses this type.
 */
package com.pelsanix.linkprotector.core.sitemanager.payload.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SiteUpdate(
    @SerializedName("blocked")
    val blocked: Boolean,
    @SerializedName("createdTimestamp")
    val createdTimestamp: Long,
    @SerializedName("lastModified")
    val lastModified: Long,
    @SerializedName("link")
    val link: String,
    @SerializedName("siteId")
    val siteId: String,
    @SerializedName("uid")
    val uid: String
)

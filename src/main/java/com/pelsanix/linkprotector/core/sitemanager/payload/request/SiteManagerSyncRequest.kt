/*
 * Gson-mapped sync request body that pairs the ids of deleted sites and the updated site records
 * with the last sync id.
 */
package com.pelsanix.linkprotector.core.sitemanager.payload.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class SiteManagerSyncRequest(
    @SerializedName("deletes")
    val deletes: List<String>,
    @SerializedName("lastSyncID")
    val lastSyncID: String,
    @SerializedName("updates")
    val updates: List<SiteUpdate>
)

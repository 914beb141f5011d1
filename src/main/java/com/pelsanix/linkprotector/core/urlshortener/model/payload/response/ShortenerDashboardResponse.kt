/*
 * Gson response with a count and a list of Link entries; count is read from JSON, not computed
 * from the list.
 */
package com.pelsanix.linkprotector.core.urlshortener.model.payload.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ShortenerDashboardResponse(
    @SerializedName("count") val count: Int,
    @SerializedName("links") val links: List<Link>
)

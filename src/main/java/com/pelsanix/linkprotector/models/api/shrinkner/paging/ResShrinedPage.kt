/*
 * Gson reply for one page: the JSON key "data" is read into myLinks, a list of MyLinks, beside
 * responseCode and desc.
 */
package com.pelsanix.linkprotector.models.api.shrinkner.paging

import com.pelsanix.linkprotector.models.api.shrinkner.shrinknerdashboard.MyLinks
import com.google.gson.annotations.SerializedName as JsonName

data class ResShrinedPage(
    @JsonName(value = "responseCode") val responseCode: Int,
    @JsonName(value = "data") val myLinks: List<MyLinks>,
    @JsonName(value = "desc") val desc: String
)

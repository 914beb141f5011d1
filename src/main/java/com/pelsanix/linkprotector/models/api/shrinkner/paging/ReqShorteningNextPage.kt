/*
 * Gson body asking for one page of a given size, with uid and token; it is a plain class, so it
 * has no equals or copy.
 */
package com.pelsanix.linkprotector.models.api.shrinkner.paging

import com.google.gson.annotations.SerializedName as JsonName

class ReqShorteningNextPage (
    @JsonName(value = "uid") val uid: String,
    @JsonName(value = "token") val token: String,
    @JsonName(value = "page") val page: Int,
    @JsonName(value = "size") val size: Int,
)

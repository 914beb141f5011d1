/*
 * Top-level Gson shape of a site validation reply: response code, nested Result and description
 * text.
 */
package com.pelsanix.linkprotector.models.api.validateURL.res

import com.google.gson.annotations.SerializedName as b_2

class ResponseSiteValidate(
    @field:b_2("responseCode")
    val responseCode: Int,
    @field:b_2("result")
    val result: Result,
    @field:b_2("desc")
    val desc: String
)

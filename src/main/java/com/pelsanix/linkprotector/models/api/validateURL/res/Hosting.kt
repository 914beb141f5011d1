/*
 * Gson model holding the hosting ccode and cname strings of a validated site.
 */
package com.pelsanix.linkprotector.models.api.validateURL.res

import com.google.gson.annotations.SerializedName as b_2

data class Hosting(
    @field:b_2("ccode")
    val ccode: String,
    @field:b_2("cname")
    val cname: String
)

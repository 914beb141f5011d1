/*
 * Request model that pairs an activity string with the Long value deviceLastUpdate.
 */
package com.pelsanix.linkprotector.models.api.vpn

import com.google.gson.annotations.SerializedName

data class ReqVpnServers(
    @SerializedName("activity")
    val activity: String,
    @SerializedName("deviceLastUpdate")
    val deviceLastUpdate: Long
)

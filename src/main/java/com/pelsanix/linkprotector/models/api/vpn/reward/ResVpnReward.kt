/*
 * Gson response body carrying a response code, current and end times, and a description string.
 */
package com.pelsanix.linkprotector.models.api.vpn.reward

import com.google.gson.annotations.SerializedName as b_2

data class ResVpnReward (
    @b_2("responseCode")
    val responseCode: Int,
    @b_2("currentTime")
    val currentTime: Long,
    @b_2("endTime")
    val endTime: Long,
    @b_2("desc")
    val desc: String,
)

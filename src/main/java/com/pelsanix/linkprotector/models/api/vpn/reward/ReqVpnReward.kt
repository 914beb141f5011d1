/*
 * Gson request body pairing a token with a uid under those keys.
 */
package com.pelsanix.linkprotector.models.api.vpn.reward

import com.google.gson.annotations.SerializedName as b_2

data class ReqVpnReward(
    @b_2("token")
    val token: String,
    @b_2("uid")
    val uid: String,
)

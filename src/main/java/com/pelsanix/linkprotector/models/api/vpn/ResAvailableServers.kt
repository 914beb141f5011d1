/*
 * Response model whose data key holds a JSON array, which Gson turns into a java.util.ArrayList of
 * VpnServers.
 */
package com.pelsanix.linkprotector.models.api.vpn

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

/**
 * As a data class, its equality and copy cover all five fields, including the whole list.
 */
data class ResAvailableServers(
    @SerializedName("responseCode")
    val responseCode: Int,
    @SerializedName("data")
    val data: ArrayList<VpnServers>,
    @SerializedName("defTime")
    val defTime: Long,
    @SerializedName("currentTime")
    val currentTime: Long,
    @SerializedName("desc")
    val desc: String
)

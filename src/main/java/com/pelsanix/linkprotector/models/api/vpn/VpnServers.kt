/*
 * One element of ResAvailableServers.data, with six strings and the Long addedOn, each bound to
 * its JSON key.
 */
package com.pelsanix.linkprotector.models.api.vpn

import com.google.gson.annotations.SerializedName

/**
 * Gson sets fields by reflection, so a key missing from the JSON can leave a non-null String
 * holding null.
 */
data class VpnServers(
    @SerializedName("country")
    val country: String,
    @SerializedName("ip")
    val ip: String,
    @SerializedName("addedOn")
    val addedOn: Long,
    @SerializedName("ovpn")
    val ovpn: String,
    @SerializedName("uname")
    val uname: String,
    @SerializedName("pass")
    val pass: String,
    @SerializedName("flag")
    val flag: String
)

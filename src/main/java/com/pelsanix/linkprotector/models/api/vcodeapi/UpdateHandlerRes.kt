/*
 * Response model that Gson fills from JSON, with a VersionDetails object under versionDetails and
 * a Tutorial object under tutorials.
 */
package com.pelsanix.linkprotector.models.api.vcodeapi

import com.google.gson.annotations.SerializedName

class UpdateHandlerRes(
    @SerializedName("responseCode")
    val responseCode: Int,
    @SerializedName("versionDetails")
    val versionDetails: VersionDetails,
    @SerializedName("tutorials")
    val tutorials: Tutorial,
    @SerializedName("desc")
    val desc: String
)

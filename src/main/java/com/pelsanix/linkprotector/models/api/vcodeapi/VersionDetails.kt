/*
 * Nested part of UpdateHandlerRes; releaseDate is a Long, so its JSON value must be a whole
 * number.
 */
package com.pelsanix.linkprotector.models.api.vcodeapi

import com.google.gson.annotations.SerializedName

class VersionDetails(
    @SerializedName("versionName")
    val versionName: String,
    @SerializedName("versionCode")
    val versionCode: Int,
    @SerializedName("releaseDate")
    val releaseDate: Long
)

package com.pelsanix.linkprotector.models.api.shrinkner.shortenurl

import com.google.gson.annotations.SerializedName

/**
 *
 * Request body for shortening a link.
 * @param uid The unique identifier of the user.
 * @param token The token of the user.
 * @param destination The destination URL.
 * @param custPath The custom path.
 * @param appVersion The version of the app.
 *
 */
class ReqShorten(
   @SerializedName("uid")
   val uid: String,
    @SerializedName("token")
    val token: String,
    @SerializedName("destination")
    val destination: String,
    @SerializedName("custPath")
    val custPath: String,
    @SerializedName("appVersion")
    val appVersion: Int
)

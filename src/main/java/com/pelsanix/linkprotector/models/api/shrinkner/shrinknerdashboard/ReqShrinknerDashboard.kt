package com.pelsanix.linkprotector.models.api.shrinkner.shrinknerdashboard

import com.google.gson.annotations.SerializedName

/**
 *
 * Request body for loading the dashboard.
 * @param uid The unique identifier of the user.
 * @param token The token of the user.
 * @param limit The limit of the data.
 *
 */
class ReqShrinknerDashboard(
    @SerializedName("uid")
    val uid: String,
    @SerializedName("token")
    val token: String,
    @SerializedName("limit")
    val limit: Int
)

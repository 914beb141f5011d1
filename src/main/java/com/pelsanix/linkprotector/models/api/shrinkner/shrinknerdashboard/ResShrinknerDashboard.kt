package com.pelsanix.linkprotector.models.api.shrinkner.shrinknerdashboard

import com.google.gson.annotations.SerializedName

/**
 *
 * Response to a dashboard request.
 * @param responseCode The response code of the API.
 * @param [uid] The unique identifier of the user.
 * @param balance The balance of the user.
 * @param lastBalanceAdded The last balance added.
 * @param currentTime The current time.
 * @param proExpiry The pro expiry time.
 * @param [myLinks] The list of the user's links.
 * @param totalLinksCreated The total number of links created by the user.
 * @param desc The description of the response.
 * @param [pro] The pro status of the user.
 *
 */
class ResShrinknerDashboard(
   @SerializedName("responseCode")
   val responseCode: Int,
    @SerializedName("uid")
    val uid: String,
    @SerializedName("balance")
    val balance: Int,
    @SerializedName("lastBalanceAdded")
    val lastBalanceAdded: Long,
    @SerializedName("currentTime")
    val currentTime: Long,
    @SerializedName("proExpiry")
    val proExpiry: Long,
    @SerializedName("myLinks")
   val myLinks: List<MyLinks>,
    @SerializedName("totalLinksCreated")
    val totalLinksCreated: Int,
    @SerializedName("desc")
    val desc: String,
    @SerializedName("pro")
    val pro: Boolean
)

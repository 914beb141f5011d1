/*
 * Gson request body asking for a user's dashboard favorites, sent with token and uid.
 */
package com.pelsanix.linkprotector.models.api.favorits.dashboard

import com.google.gson.annotations.SerializedName as b_2

data class ReqFavDashboard(
    @b_2("token")
    val token: String,
    @b_2("uid")
    val uid: String
)

/*
 * Gson maps the dashboard favorites reply: a list of Data entries plus responseCode, desc,
 * currentTime and a uid.
 */
package com.pelsanix.linkprotector.models.api.favorits.dashboard

import com.google.gson.annotations.SerializedName as b_2

data class ResFavDashboard(
    @b_2("currentTime")
    val currentTime: Long,
    @b_2("data")
    val data: List<Data>,
    @b_2("desc")
    val desc: String,
    @b_2("responseCode")
    val responseCode: Int,
    @b_2("uid")
    val uid: String
)

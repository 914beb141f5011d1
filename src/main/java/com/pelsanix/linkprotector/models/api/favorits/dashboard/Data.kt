/*
 * Gson fills one favorite entry from JSON, mapping the "_id" key to id.
 */
package com.pelsanix.linkprotector.models.api.favorits.dashboard

import com.google.gson.annotations.SerializedName as b_2

/**
 * name is the only field that can change after parsing.
 */
data class Data(
    @b_2("_id")
    val id: String,
    @b_2("name")
    var name: String="",
    @b_2("source")
    val source: String,
    @b_2("uid")
    val uid: String,
    @b_2("url")
    val url: String
)

/*
 * Request body Gson serializes to edit a favorite, pairing favId with name, url, token and uid.
 */
package com.pelsanix.linkprotector.models.api.favorits.edit

import com.google.gson.annotations.SerializedName as b_2

data class ReqEditFav(
    @b_2("favId")
    val favId: String,
    @b_2("name")
    val name: String,
    @b_2("token")
    val token: String,
    @b_2("uid")
    val uid: String,
    @b_2("url")
    val url: String
)

/*
 * Gson-mapped request body naming the favorite, user, token and url to remove.
 */
package com.pelsanix.linkprotector.models.api.favorits.remove

import com.google.gson.annotations.SerializedName as b_2

data class ReqRemoveFav(
    @b_2("favId") val favId: String,
    @b_2("token") val token: String,
    @b_2("uid") val uid: String,
    @b_2("url") val url: String
)

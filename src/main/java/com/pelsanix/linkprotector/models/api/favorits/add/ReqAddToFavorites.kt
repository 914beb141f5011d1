/*
 * Holds five strings that Gson writes under their annotated keys. Being a data class, copy can
 * change one field, such as name, and keep the rest.
 */
package com.pelsanix.linkprotector.models.api.favorits.add

import com.google.gson.annotations.SerializedName as b_2

data class ReqAddToFavorites(
    @b_2("source")
    val source: String,
    @b_2("token")
    val token: String,
    @b_2("uid")
    val uid: String,
    @b_2("url")
    val url: String,
    @b_2("name")
    val name: String
)

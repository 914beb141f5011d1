/*
 * Gson fills desc, id and responseCode by key, whatever order they arrive in; id is read as a
 * String.
 */
package com.pelsanix.linkprotector.models.api.favorits.add

import com.google.gson.annotations.SerializedName as b_2

data class ResAddToFavorites(
    @b_2("desc")
    val desc: String,
    @b_2("id")
    val id: String,
    @b_2("responseCode")
    val responseCode: Int
)

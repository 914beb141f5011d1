/*
 * Gson maps the reply to an edit-favorite request: a responseCode, a desc text and an id.
 */
package com.pelsanix.linkprotector.models.api.favorits.edit

import com.google.gson.annotations.SerializedName as b_2

data class ResEditFav(
    @b_2("desc")
    val desc: String,
    @b_2("id")
    val id: String,
    @b_2("responseCode")
    val responseCode: Int
)

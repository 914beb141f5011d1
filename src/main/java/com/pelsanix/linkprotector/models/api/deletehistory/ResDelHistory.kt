/*
 * Gson fills these fields from a JSON reply by key. There is no no-argument constructor, so a
 * missing numeric key leaves its Int at 0.
 */
package com.pelsanix.linkprotector.models.api.deletehistory

import com.google.gson.annotations.SerializedName as b_2

data class ResDelHistory(
    @b_2("responseCode")
    val responseCode: Int,
    @b_2("scanCount")
    val scanCount: Int,
    @b_2("blockCount")
    val blockCount: Int,
    @b_2("desc")
    val desc: String,
    @b_2("favorites")
    val favorites: Int,
    @b_2("shortened")
    val shortened: Int
)

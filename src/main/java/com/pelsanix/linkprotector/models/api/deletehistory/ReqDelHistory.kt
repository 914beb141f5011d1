/*
 * Holds the dest, tid, token and uid strings, which Gson writes to JSON, each under its annotated
 * key.
 */
package com.pelsanix.linkprotector.models.api.deletehistory

import com.google.gson.annotations.SerializedName as b_2

data class ReqDelHistory(
    @b_2("dest")
    val dest: String,
    @b_2("tid")
    val tid: String,
    @b_2("token")
    val token: String,
    @b_2("uid")
    val uid: String
)

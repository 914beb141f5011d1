/*
 * Gson-mapped paging request for history, pairing uid and token with Int page and size.
 */
package com.pelsanix.linkprotector.models.api.history.reqhistory

import com.google.gson.annotations.SerializedName as b_2

class RequestHistory(
    @b_2("uid") val uid : String,
    @b_2("token") val token : String,
    @b_2("page") val page : Int,
    @b_2("size") val size : Int
)

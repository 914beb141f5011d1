/*
 * Gson-mapped history payload: one Responsedata object, a list of Path entries, an Int showAd and
 * a Long time.
 */
package com.pelsanix.linkprotector.models.api.history.reshistory

import com.google.gson.annotations.SerializedName as b_2

data class Data (

    @b_2("responsedata") val responsedata : Responsedata,
    @b_2("path") val path : List<Path>,
    @b_2("showAd") val showAd : Int,
    @b_2("time") val time : Long
)

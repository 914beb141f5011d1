/*
 * Gson-mapped nested responsedata object: a Boolean dest_sbIsvalid, userResponse and suggestion
 * strings, and tid.
 */
package com.pelsanix.linkprotector.models.api.history.reshistory

import com.google.gson.annotations.SerializedName as b_2

data class Responsedata (

    @b_2("dest_sbIsvalid") val dest_sbIsvalid : Boolean,
    @b_2("userResponse") val userResponse : String,
    @b_2("suggestion") val suggestion : String,
    @b_2("tid") val tid : String
)

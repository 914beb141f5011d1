/*
 * Top-level history reply: responseCode and desc, an ArrayList of History wrappers, and four Int
 * counters named scanned, blocked, favorites and shortened.
 */
package com.pelsanix.linkprotector.models.api.history.reshistory

import com.google.gson.annotations.SerializedName as b_2
import java.util.ArrayList

/**
 * Gson fills fields by reflection, so a key missing from the JSON can leave a non-null property
 * null.
 */
class ResponseHistory(
    @b_2("responseCode") val responseCode : Int,
    @b_2("history") val history : ArrayList<History>,
    @b_2("scanned") val scanned : Int,
    @b_2("blocked") val blocked : Int,
    @b_2("desc") val desc : String,
    @b_2("favorites") val favorites : Int,
    @b_2("shortened") val shortened : Int
)

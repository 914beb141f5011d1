/*
 * Gson-mapped reply to a favorite removal: an Int responseCode plus desc and id strings.
 */
package com.pelsanix.linkprotector.models.api.favorits.remove

import com.google.gson.annotations.SerializedName as b_2

data class ResRemoveFav (

    @b_2("desc") val desc : String,
    @b_2("id") val id : String,
    @b_2("responseCode") val responseCode : Int
)

/*
 * Gson-mapped record of one path step: tid, Long timestamp, domain and destination strings, and
 * Int age.
 */
package com.pelsanix.linkprotector.models.api.history.reshistory

import com.google.gson.annotations.SerializedName as b_2

data class Path (

    @b_2("tid") val tid : String,
    @b_2("timestamp") val timestamp : Long,
    @b_2("domain") val domain : String,
    @b_2("destination") val destination : String,
    @b_2("age") val age : Int
)

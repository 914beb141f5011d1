/*
 * One entry of the redirects list that Gson reads from a site validation reply; each field maps to
 * the JSON key named in its b_2 annotation, the imported alias of SerializedName.
 */
package com.pelsanix.linkprotector.models.api.validateURL.res

import com.google.gson.annotations.SerializedName as b_2

/**
 * Result.getQueryTable flattens each instance into a QueriesTable row, and Result.getRedirects
 * rebuilds instances from those rows, so a new field must be copied in both.
 */
data class Redirects(
    @field:b_2("name")
    val name: String,
    @field:b_2("rank")
    val rank: Int,
    @field:b_2("likes")
    val likes: Int,
    @field:b_2("dislikes")
    val dislikes: Int,
    @field:b_2("category")
    val category: String,
    @field:b_2("planExpired")
    val planExpired: Boolean,
    @field:b_2("full_url")
    val full_url: String,
    @field:b_2("host")
    val host: String,
    @field:b_2("locStatus")
    val locStatus: String,
    @field:b_2("country")
    val country: String,
    @field:b_2("ccode")
    val ccode: String,
    @field:b_2("finalRating")
    val finalRating: FinalRating,
    @field:b_2("age")
    val age: Int,
    @field:b_2("born")
    val born: Long,
    @field:b_2("isgov")
    val isgov: Boolean,
    @field:b_2("tld")
    val tld: String,
    @field:b_2("newDomain")
    val newDomain: Boolean,
    @field:b_2("adult")
    val adult: Boolean
)

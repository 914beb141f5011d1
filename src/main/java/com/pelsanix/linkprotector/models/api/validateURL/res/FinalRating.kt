/*
 * Gson-read final rating of one redirect entry: result text, security score, age and born value.
 */
package com.pelsanix.linkprotector.models.api.validateURL.res

import com.google.gson.annotations.SerializedName as b_2

data class FinalRating(
    @field:b_2("result")
    val result: String,
    @field:b_2("securityScore")
    val securityScore: Int,
    @field:b_2("age")
    val age: Int,
    @field:b_2("born")
    val born: Long
)

/*
 * Gson reads responseCode and desc into this plain class, so two instances compare by identity
 * only.
 */
package com.pelsanix.linkprotector.models.api.error

import com.google.gson.annotations.SerializedName as b_2

class ErrorRes(
    @b_2("responseCode")
    val responseCode: Int,
    @b_2("desc")
    val desc: String
)

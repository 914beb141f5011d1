/*
 * Holds three string fields that Gson fills from the JSON keys named in the annotations.
 */
package com.pelsanix.linkprotector.models.api.vcodeapi

import com.google.gson.annotations.SerializedName

data class Tutorial(
    @SerializedName("browser")
    val browser: String,
    @SerializedName("bulk")
    val bulk: String,
    @SerializedName("manual")
    val manual: String
)

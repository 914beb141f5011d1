/*
 * Gathers app version, device brand and model, a security code and OS version code into one
 * Gson-serializable record.
 */
package com.pelsanix.linkprotector.utils.security.validators

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class ActivationValidator(
    @SerializedName("version_code")
    var version_code: Int,
    @SerializedName("version_name")
    var version_name: String,
    @SerializedName("brandName")
    var brandName: String,
    @SerializedName("modelNo")
    var modelNo: String,
    @SerializedName("securityCode")
    var securityCode: String,
    @SerializedName("osVersionCode")
    var osVersionCode: Int,
)

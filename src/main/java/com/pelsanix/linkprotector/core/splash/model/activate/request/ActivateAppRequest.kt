/*
 * Request body for app activation, holding the OTP, security code, device brand and model, and app
 * and OS version numbers. @SerializedName fixes the JSON keys, so renaming a property does not
 * change them, and @Keep keeps shrinkers from removing or renaming the class. Only osVersionCode
 * is a var and can change after construction.
 */
package com.pelsanix.linkprotector.core.splash.model.activate.request

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class ActivateAppRequest(
	@SerializedName("authenticator") val authenticator: String,
	@SerializedName("brandName") val brandName: String,
	@SerializedName("modelNo") val modelNo: String,
	@SerializedName("otp") val otp: String,
	@SerializedName("securityCode") val securityCode: String,
	@SerializedName("version_code") val versionCode: Int,
	@SerializedName("version_name") val versionName: String,
	@SerializedName("osVersionCode") var osVersionCode: Int,
)

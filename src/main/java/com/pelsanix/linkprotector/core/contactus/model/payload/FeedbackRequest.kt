/*
 * Carries a feedback submission to the server, and Gson writes each field under its
 * @SerializedName key, so renaming a Kotlin property leaves the JSON unchanged.
 */
package com.pelsanix.linkprotector.core.contactus.model.payload

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Unlike the response, the registration flag goes out under the key isRegisteredUser, and this
 * class adds a rating that the response does not carry.
 */
@Keep
data class FeedbackRequest(
    @SerializedName("brand")
    val brand: String,
    @SerializedName("deviceDetails")
    val deviceDetails: String,
    @SerializedName("email")
    val email: String,
    @SerializedName("feedbackMessage")
    val feedbackMessage: String,
    @SerializedName("feedbackTime")
    val feedbackTime: String,
    @SerializedName("feedbackType")
    val feedbackType: String,
    @SerializedName("isRegisteredUser")
    val isRegisteredUser: Boolean,
    @SerializedName("versionCode")
    val versionCode: Int,
    @SerializedName("versionName")
    val versionName: String,
    @SerializedName("rating")
    val rating: Int,
)

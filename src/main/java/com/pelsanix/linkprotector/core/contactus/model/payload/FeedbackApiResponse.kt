/*
 * Holds one feedback record as the server returns it, and Gson fills each field from the JSON key
 * given in its @SerializedName.
 */
package com.pelsanix.linkprotector.core.contactus.model.payload

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FeedbackApiResponse(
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
    @SerializedName("registeredUser")
    val registeredUser: Boolean,
    @SerializedName("versionCode")
    val versionCode: Int,
    @SerializedName("versionName")
    val versionName: String
)

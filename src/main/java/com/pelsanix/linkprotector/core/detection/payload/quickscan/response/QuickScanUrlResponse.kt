/*
 * Models the quick-scan verdict for a URL, which Gson maps from JSON by the @SerializedName keys:
 * threat flags such as malware, phishing and adult, the text and colors for the result dialog, and
 * rescan and update hints. Each additionalMessages entry is an AdditionalMessage, so its bgColor
 * is read as a signed Int, while backgroundColor and textColor here stay Long.
 */
package com.pelsanix.linkprotector.core.detection.payload.quickscan.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * backgroundColor and textColor are var, so they can be changed after parsing; every other field
 * is fixed once read.
 */
@Keep
data class QuickScanUrlResponse(
    @SerializedName("additionalMessages")
    val additionalMessages: ArrayList<AdditionalMessage>,
    @SerializedName("adult")
    val adult: Boolean,
    @SerializedName("backgroundColor")
    var backgroundColor: Long,
    @SerializedName("blockConnection")
    val blockConnection: Boolean,
    @SerializedName("closeTitle")
    val closeTitle: String,
    @SerializedName("dismissAction")
    val dismissAction: String,
    @SerializedName("dismissText")
    val dismissText: String,
    @SerializedName("fullUrl")
    val fullUrl: String,
    @SerializedName("government")
    val government: Boolean,
    @SerializedName("host")
    val host: String,
    @SerializedName("malware")
    val malware: Boolean,
    @SerializedName("phishing")
    val phishing: Boolean,
    @SerializedName("resultTitle")
    val resultTitle: String,
    @SerializedName("scanResult")
    val scanResult: String,
    @SerializedName("textColor")
    var textColor: Long,
    @SerializedName("timeout")
    val timeout: Int,
    @SerializedName("showDialog")
    val showDialog: Boolean,
    @SerializedName("resultSubTitle")
    val resultSubTitle: String,
    @SerializedName("isRescanning")
    val isRescanning: Boolean,
    @SerializedName("isRescanRequested")
    val isRescanRequested: Boolean,
    @SerializedName("rescanSuggested")
    val rescanSuggested: Boolean,
    @SerializedName("updateAvailable")
    val updateAvailable: Boolean = false
)

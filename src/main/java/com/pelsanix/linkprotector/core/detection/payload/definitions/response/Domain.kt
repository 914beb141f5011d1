/*
 * Describes one domain entry of a definition update, pairing boolean category flags with scan
 * counters, timestamps and text fields.
 */
package com.pelsanix.linkprotector.core.detection.payload.definitions.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Domain(
  @SerializedName("adult") val adult: Boolean,
  @SerializedName("blockConnection") val blockConnection: Boolean,
  @SerializedName("closeTitle") val closeTitle: String,
  @SerializedName("dismissAction") val dismissAction: String,
  @SerializedName("dismissText") val dismissText: String,
  @SerializedName("domain") val domain: String,
  @SerializedName("government") val government: Boolean,
  @SerializedName("last_scan_millis") val lastScanMillis: Long,
  @SerializedName("lastSync") val lastSync: Long,
  @SerializedName("malware") val malware: Boolean,
  @SerializedName("messages") val messages: String,
  @SerializedName("phishing") val phishing: Boolean,
  @SerializedName("resultSubTitle") val resultSubTitle: String,
  @SerializedName("resultTitle") val resultTitle: String,
  @SerializedName("scanCount") val scanCount: Int,
  @SerializedName("scanResult") val scanResult: String,
  @SerializedName("showDialog") val showDialog: Boolean,
  @SerializedName("timeout") val timeout: Int
)

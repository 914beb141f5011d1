/*
 * Models a definition update reply, holding dictionary, domain and result colour lists plus an
 * update-available flag.
 */
package com.pelsanix.linkprotector.core.detection.payload.definitions.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import com.pelsanix.linkprotector.database.tables.ResultColorTable

/**
 * The three lists are nullable, so a reply that omits one of these keys leaves that list null.
 */
@Keep
data class DefinitionUpdateResponse(
  @SerializedName("dictionary") val dictionary: List<Dictionary>?,
  @SerializedName("domains") val domains: List<Domain>?,
  @SerializedName("updateAvailable") val updateAvailable: Boolean = false,
  @SerializedName("resultColors") val resultColors: ArrayList<ResultColorTable>?
)

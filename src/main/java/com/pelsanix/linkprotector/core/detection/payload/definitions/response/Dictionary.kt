/*
 * Describes one translatable string entry received in a definition update.
 */
package com.pelsanix.linkprotector.core.detection.payload.definitions.response

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Each entry carries one text per language key, identified by stringId and paired with a
 * timestamp.
 */
@Keep
data class Dictionary(
  @SerializedName("de") val de: String,
  @SerializedName("en") val en: String,
  @SerializedName("es") val es: String,
  @SerializedName("hi") val hi: String,
  @SerializedName("pt") val pt: String,
  @SerializedName("stringId") val stringId: String,
  @SerializedName("timestamp") val timestamp: Long
)

package com.pelsanix.linkprotector.core.detection.payload.articleviewer

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

/**
 * @property type: type of the article element
 * @property text: relevant text of the article type
 */
@Keep
data class Article(
    @SerializedName("text")
    val text: String,
    @SerializedName("type")
    val type: String
)

/*
 * Gson model for a notification's title and description, read from the "title" and "desc" keys.
 */
package com.pelsanix.linkprotector.core.home.model.data.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class Text(
    @SerializedName("desc")
    val desc: String,
    @SerializedName("title")
    val title: String
)

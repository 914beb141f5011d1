/*
 * Gson model that holds a notification's text, read from the JSON key "text".
 */
package com.pelsanix.linkprotector.core.home.model.data.models

import androidx.annotation.Keep

import com.google.gson.annotations.SerializedName

@Keep
data class NotificationParams(
    @SerializedName("text")
    val text: Text
)

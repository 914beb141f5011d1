package com.pelsanix.linkprotector.core.home.model.payload.notification

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** One notification from dashboard/getNotifications; params is a JSON string, expiry epoch ms. */
@Keep
data class NotificationResponseItem(
    @SerializedName("id")
    val id: String,
    @SerializedName("title")
    val title: String,
    @SerializedName("description")
    val description: String,
    @SerializedName("category")
    val category: String,
    @SerializedName("action")
    val action: String,
    @SerializedName("url")
    val url: String,
    @SerializedName("params")
    val params: String,
    @SerializedName("expiry")
    val expiry: Long
)

package com.pelsanix.linkprotector.network.payload

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * @param responseCode Status code that was basically sent by API server
 * @param status Status of API
 * @param data data what API sends back
 */
@Keep
data class BaseResponse<T>(
    @field:SerializedName("responseCode")
    val responseCode: Int,
    @field:SerializedName("status")
    val status: Boolean,
    @field:SerializedName("data")
    val data: T,
    @field:SerializedName("desc")
    val desc: String,
    @field:SerializedName("subscription")
    val subscription: Boolean = false, // will return whether user has subscription or not
    @field:SerializedName("systemTime")
    val systemTime: Long
) {
    /**
     * Lists every field, and data is printed through its own toString, so a logged response shows
     * the full payload.
     */
    override fun toString(): String {
        return "BaseResponse(responseCode=$responseCode, status=$status, data=$data, desc=$desc, subscription=$subscription, systemTime=$systemTime)"
    }
}

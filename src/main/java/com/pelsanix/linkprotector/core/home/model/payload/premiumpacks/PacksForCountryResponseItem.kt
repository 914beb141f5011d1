package com.pelsanix.linkprotector.core.home.model.payload.premiumpacks

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** A subscription pack offered in the user's country; id is the Play SKU. */
@Keep
data class PacksForCountryResponseItem(
    @SerializedName("id")
    val id: String
)

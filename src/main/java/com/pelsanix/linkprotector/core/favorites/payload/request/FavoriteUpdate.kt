/*
 * One favorite as Gson reads and writes it in sync JSON, with each SerializedName fixing its key.
 */
package com.pelsanix.linkprotector.core.favorites.payload.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class FavoriteUpdate(
    @SerializedName("createdTimestamp") val createdTimestamp: Long,
    @SerializedName("favId") val favId: String,
    @SerializedName("lastModified") val lastModified: Long,
    @SerializedName("link") val link: String,
    @SerializedName("name") val name: String,
    @SerializedName("tagId") val tagId: String,
    @SerializedName("uid") val uid: String
)

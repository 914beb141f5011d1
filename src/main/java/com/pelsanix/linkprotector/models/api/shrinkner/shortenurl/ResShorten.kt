package com.pelsanix.linkprotector.models.api.shrinkner.shortenurl

import com.google.gson.annotations.SerializedName

/**
 *
 * Response to a link shortening request.
 * @param ressponseCode The response code of the API.
 * @param [finalUrl] The final URL.
 * @param desc The description of the response.
 *
 */
class ResShorten(
   // the key's spelling matches the server's JSON
   @SerializedName("ressponseCode")
   val ressponseCode: Int,
    @SerializedName("finalUrl")
    val finalUrl: String,
    @SerializedName("desc")
    val desc: String
)

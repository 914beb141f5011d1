/*
 * Gson maps the login reply into a response code, a description and nested UserData.
 */
package com.pelsanix.linkprotector.models.api.user_login

import com.google.gson.annotations.SerializedName

class LoginResponse(
   @SerializedName("responseCode")
   val responseCode: Int,
   @SerializedName("data")
   val data: UserData,
   @SerializedName("desc")
    val desc: String
)

/*
 * Login request body that Gson serializes under the key in each annotation, with Auth nested as
 * its own object.
 */
package com.pelsanix.linkprotector.models.api.user_login

import com.pelsanix.linkprotector.models.api.Auth
import com.google.gson.annotations.SerializedName

class RequestLogin(
   @SerializedName("mobile")
   val mobile: String,
   @SerializedName("email")
   val email: String,
   @SerializedName("type")
    val type: Int,
   @SerializedName("auth")
    val auth:  Auth,
   @SerializedName("uid")
    val uid: String
)

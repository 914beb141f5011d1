/*
 * Registration request body; Gson writes each property under its annotated key, so its snake_case
 * and all-lowercase keys differ from the camelCase keys UserData reads back.
 */
package com.pelsanix.linkprotector.models.api.user_login

import com.pelsanix.linkprotector.models.api.Auth
import com.google.gson.annotations.SerializedName

/**
 * Every property is a non-null val, so callers must supply each field, even unused ones; birthdate
 * is a Long, and plantype and regtype are Ints, while UserData reads planType back as a String.
 */
class RequestRegister(
   @SerializedName("uid")
   val uid: String,
   @SerializedName("mobile")
   val mobile: String,
   @SerializedName("email")
   val email: String,
   @SerializedName("first_name")
   val first_name: String,
   @SerializedName("last_name")
    val last_name: String,
   @SerializedName("name")
    val name: String,
   @SerializedName("birthdate")
    val birthdate: Long,
   @SerializedName("isbanned")
    val isbanned: Boolean,
   @SerializedName("ismobileverified")
    val ismobileverified: Boolean,
   @SerializedName("isemailverified")
    val isemailverified: Boolean,
   @SerializedName("coordinates")
    val coordinates: String,
   @SerializedName("city")
    val city: String,
   @SerializedName("state")
    val state: String,
   @SerializedName("pincode")
    val pincode: String,
   @SerializedName("country")
   val country: String,
   @SerializedName("plantype")
val plantype: Int,
   @SerializedName("regtype")
    val regtype: Int,
   @SerializedName("auth")
    val auth: Auth,
   @SerializedName("description")
    val description: String
)

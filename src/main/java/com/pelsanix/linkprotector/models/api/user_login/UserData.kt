/*
 * User record that Gson fills from the data field of LoginResponse, matching each JSON key to its
 * annotated name.
 */
package com.pelsanix.linkprotector.models.api.user_login

import com.google.gson.annotations.SerializedName

/**
 * Gson sets these fields by reflection and ignores Kotlin nullability, so a String key missing
 * from the JSON leaves its property null despite the non-null type, while a missing Long, Int or
 * Boolean reads as 0 or false; planType is a String here.
 */
class UserData(
   @SerializedName("_id")
   val _id: String,
   @SerializedName("birthDate")
   val birthDate: Long,
   @SerializedName("activationDate")
   val activationDate: Long,
   @SerializedName("expiryDate")
   val expiryDate: Long,
   @SerializedName("uid")
   val uid: String,
   @SerializedName("mobile")
   val mobile: String,
   @SerializedName("email")
   val email: String,
   @SerializedName("firstName")
   val firstName: String,
   @SerializedName("lastName")
   val lastName: String,
   @SerializedName("name")
   val name: String,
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
   @SerializedName("currentToken")
   val currentToken: String,
   @SerializedName("planType")
   val planType: String,
   @SerializedName("regType")
   val regType: Int,
   @SerializedName("token")
   val token: String,
   @SerializedName("description")
   val description: String,
   @SerializedName("isMobileVerified")
   val isMobileVerified: Boolean,
   @SerializedName("isEmailVerified")
   val isEmailVerified: Boolean,
   @SerializedName("isBanned")
   val isBanned: Boolean
)

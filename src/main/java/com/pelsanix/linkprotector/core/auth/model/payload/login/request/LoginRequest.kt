/*
 * Holds the login request body that Gson writes as JSON, each property under the key named in its
 * SerializedName annotation.
 */
package com.pelsanix.linkprotector.core.auth.model.payload.login.request

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class LoginRequest(
    @SerializedName("email")
    val email: String,
    @SerializedName("isEmailVerified")
    val isEmailVerified: Boolean,
    @SerializedName("uid")
    val uid: String,
    @SerializedName("encryptionKey")
    val encryptionKey: String
)

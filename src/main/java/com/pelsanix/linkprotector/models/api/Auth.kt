/*
 * Holds a user name and password, which Gson serialises under the keys uname and pass.
 */
package com.pelsanix.linkprotector.models.api

import com.google.gson.annotations.SerializedName

class Auth(
    @SerializedName("uname")
    val uname: String,
    @SerializedName("pass")
    val pass: String
)

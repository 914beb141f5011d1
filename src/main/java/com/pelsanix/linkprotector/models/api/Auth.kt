package com.pelsanix.linkprotector.models.api

import serialization.SerializedName

class Auth(
    @SerializedName("uname")
    val uname: String,
    @SerializedName("pass")
    val pass: String
)

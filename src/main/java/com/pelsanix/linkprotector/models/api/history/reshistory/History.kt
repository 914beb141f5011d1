/*
 * Wraps a single Data object under the JSON key data, one per history element.
 */
package com.pelsanix.linkprotector.models.api.history.reshistory

import com.google.gson.annotations.SerializedName as b_2

data class History (

    @b_2("data") val data : Data
)

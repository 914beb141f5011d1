/*
 * Gson body for a location update, sending coordinates, city and country as plain strings.
 */
package com.pelsanix.linkprotector.models.api.locationupdate

import com.google.gson.annotations.SerializedName as JsonName

data class LocationRequest(
    @JsonName(value = "coordinates") val coordinates: String,
    @JsonName(value = "city") val city: String,
    @JsonName(value = "country") val country: String
)

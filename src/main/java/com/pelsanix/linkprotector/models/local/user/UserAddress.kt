/*
 * Holds a user's address as five mutable strings, with coordinates kept as one string.
 */
package com.pelsanix.linkprotector.models.local.user

class UserAddress(
    var country: String,
    var state: String,
    var city: String,
    var pincode: String,
    var coordinates: String
)

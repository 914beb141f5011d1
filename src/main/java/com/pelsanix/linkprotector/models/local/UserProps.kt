/*
 * Holds one user's profile: identity, contact details, address, verification flags, plan and token
 * fields.
 */
package com.pelsanix.linkprotector.models.local

/**
 * Only uid, token and description are fixed at construction; every other field can be reassigned,
 * and with no defaults all 22 values must be passed.
 */
class UserProps(
    val uid: String,
    var mobile: String,
    var email: String,
    var first_name: String,
    var last_name: String,
    var name: String,
    var birthdate: Long,
    var isbanned: Boolean,
    var coordinates: String,
    var city: String,
    var state: String,
    var pincode: String,
    var country: String,
    var ismobileverified: Boolean,
    var isemailverified: Boolean,
    var plantype: String,
    var activationdate: Long,
    var regtype: Int,
    var expirydate: Long,
    var currentToken: String,
    val token: String,
    val description: String
)

/*
 * Exception built from a message, optionally given an integer code as well.
 */
package com.pelsanix.linkprotector.network

class NetworkException : Exception {
    constructor(msg: String) : super(msg) {}
    constructor(
        s: String,
        code: Int
    ) : super(s)
}

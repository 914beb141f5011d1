/*
 * Gives names to numeric status codes, from HTTP-like values such as 200 and 404 to others such as
 * 101–103 and 701–706. Most are var, so any code can reassign them at run time; only the val
 * entries are fixed.
 */
package com.pelsanix.linkprotector.models.api

object ResponseCodes {
    val MOBILE_EXISTS = 101
    val EMAIL_EXISTS = 102
    val NO_DATA = 103
    var SUCCESS = 200
    var PARTIAL_CONTENT = 206
    var USER_EXISTS = 207
    var ALREADY_PRESENT = 209
    var NOT_AUTHORIZED = 304
    var BAD_REQUEST = 400
    var PAYMENT_REQUIRED = 402
    var FORBIDDEN = 403
    var NOT_FOUND = 404
    var METHOD_NOT_ALLOWED = 405
    var TIMED_OUT = 408
    var INVALID_TOKEN = 409
    val PATH_NOT_AVAILABLE = 411
    val NO_BALANCE = 412
    var INTERNAL_ERROR = 500
    var BAD_GATEWAY = 502
    var SERVICE_UVAILABLE = 503
    var UPDATE_AVAILABLE = 701
    var LATEST_VERSION = 702
    var UPDATE_DETECTED = 703
    var FORCE_UPDATE = 704
    val DESTINATION_NOT_SECURE = 705
    val DEST_BLOCKED = 706
}

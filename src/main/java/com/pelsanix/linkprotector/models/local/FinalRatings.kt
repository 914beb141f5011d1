/*
 * Mutable holder of four integer ratings, each starting at zero.
 */
package com.pelsanix.linkprotector.models.local

class FinalRatings(
    var overall: Int = 0,
    var dest: Int = 0,
    var resultScore: Int = 0,
    var result: Int = 0
)

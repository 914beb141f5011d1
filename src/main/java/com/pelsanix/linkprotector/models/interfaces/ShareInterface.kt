/*
 * Callback that takes a layout resource id to be shared.
 */
package com.pelsanix.linkprotector.models.interfaces

interface ShareInterface {
    fun shareLayout(layoutId: Int)
}

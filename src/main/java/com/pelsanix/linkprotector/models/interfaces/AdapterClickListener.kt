/*
 * Callback that reports a chosen browser's display name and package name.
 */
package com.pelsanix.linkprotector.models.interfaces

interface AdapterClickListener {
    fun browserSelected(name: String, packageName: String)
}

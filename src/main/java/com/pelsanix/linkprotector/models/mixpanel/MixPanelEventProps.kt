/*
 * Holds one analytics event property as a mutable title and value pair.
 */
package com.pelsanix.linkprotector.models.mixpanel

class MixPanelEventProps(
    var title: String,
    var value: String
)

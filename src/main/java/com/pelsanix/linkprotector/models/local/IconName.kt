/*
 * Mutable holder that pairs an app's icon drawable with its name and package.
 */
package com.pelsanix.linkprotector.models.local

import android.graphics.drawable.Drawable

class IconName(var icon: Drawable, var name: String, var packageName: String) {
}

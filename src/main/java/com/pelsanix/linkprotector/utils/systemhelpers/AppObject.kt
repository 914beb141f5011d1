/*
 * Bundles an app's icon drawable with its package and display names.
 */
package com.pelsanix.linkprotector.utils.systemhelpers

import android.graphics.drawable.Drawable
import androidx.annotation.Keep

@Keep
data class AppObject(
    val icon: Drawable,
    val appPackageName: String,
    val appName: String
)

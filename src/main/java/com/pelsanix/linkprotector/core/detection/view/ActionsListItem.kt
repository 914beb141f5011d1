/*
 * Holds one list row: an icon and a color, either of which may be null, plus its ListAction and a
 * package name.
 */
package com.pelsanix.linkprotector.core.detection.view

import app.detection.ui.ListAction
import android.graphics.drawable.Drawable
import androidx.annotation.Keep

@Keep
data class ActionsListItem(
    val icon: Drawable?,
    val color: Long?,
    val action: ListAction,
    val packageName: String
)

/*
 * Context extension shortcuts that pass the receiver as the context: the toast and the non-null
 * drawable go to NotificationHelper, the nullable drawable to ContextCompat.
 */
package app.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import app.notifications.NotificationHelper

fun Context.showToast(message: String?) = NotificationHelper.showToast(this, message)

fun Context.getDrawableCompat(resId: Int): Drawable? = ContextCompat.getDrawable(this, resId)

fun Context.getNonNullDrawable(resId: Int): Drawable = NotificationHelper.getNonNullDrawable(this, resId)

package app.util2

import android.view.View

/** Extension forms of [ViewUtils.fadeIn] / [ViewUtils.fadeOut]. */
fun View.fadeIn() = ViewUtils.fadeIn(this)

fun View.fadeOut(delayTimeMs: Long = -1, duration: Long = 400L) = ViewUtils.fadeOut(this, delayTimeMs, duration)

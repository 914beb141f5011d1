package app.animations

import android.view.View
import app.util2.ViewUtils

/** Fades the view in (see [ViewUtils.fadeIn]). */
fun View.fadeInAnim() = ViewUtils.fadeIn(this)

/** Fades the view out and hides it (see [ViewUtils.fadeOut]). */
fun View.fadeOutAnim() = ViewUtils.fadeOut(this)

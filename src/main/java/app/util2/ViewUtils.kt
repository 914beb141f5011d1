/*
 * Provides fade helpers as companion functions. Each one starts an alpha animation, 400 ms by
 * default, and sets visibility at that same moment rather than when the animation ends. The
 * instance methods return null unless overridden.
 */
package app.util2

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.sync.FadeOutAnimationJob

/**
 * =========================================================
 * VIEW UTILITIES
 * =========================================================
 */
abstract class ViewUtils {

    open fun getSubtitle(): String? = null

    open fun getSecondaryText(): String? = null

    companion object {

        var names: Array<String>? = null

        // =====================================================
        // FADE UTILITIES
        // =====================================================

        /**
         * Fades the view out and hides it; a delay other than -1 starts a follow-up job.
         */
        fun fadeOut(
            view: View,
            delayTimeMs: Long = -1,
            duration: Long = 400L
        ) {

            view.apply {

                startAnimation(
                    AlphaAnimation(1f, 0f).apply {
                        this.duration = duration
                    }
                )

                // The view becomes GONE as soon as the animation starts, not after it finishes.
                if (visibility == View.VISIBLE) {
                    visibility = View.GONE
                }
            }

            // The job receives the same view and duration and runs on a new main-thread scope that
            // no lifecycle cancels.
            if (delayTimeMs != -1L) {

                CoroutineScope(Dispatchers.Main).launch(
                    block = FadeOutAnimationJob(
                        delayTimeMs,
                        view,
                        duration
                    )
                )
            }
        }

        fun fadeIn(view: View) {

            view.apply {

                startAnimation(
                    AlphaAnimation(0f, 1f).apply {
                        duration = 400
                    }
                )

                // Visibility is changed only when it differs, so an already visible view stays as
                // it is, but its animation still restarts from fully transparent.
                if (visibility != View.VISIBLE) {
                    visibility = View.VISIBLE
                }
            }
        }
    }
}

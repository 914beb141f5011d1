package app.timer

import app.util2.ViewUtils
import android.view.View

/**
 * Holds the resend control of the code form back after a code went out: it fades out and comes
 * back after [start]'s duration (the same as the form's first 45 s, ResendOtpTimerLambda).
 */
object ResendTimer {
    fun start(view: View, durationMs: Long) {
        ViewUtils.fadeOut(view, durationMs)
    }
}

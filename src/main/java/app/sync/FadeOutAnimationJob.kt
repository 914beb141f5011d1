package app.sync

import android.view.View
import android.view.animation.AlphaAnimation
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/**
 * The follow-up of ViewUtils.fadeOut with a delay: after [delayTimeMs] the faded-out view fades
 * back in over [duration] (the OTP form's resend control comes back after 45 s this way).
 */
class FadeOutAnimationJob(
    private val delayTimeMs: Long,
    private val view: View,
    private val duration: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        delay(delayTimeMs)
        view.startAnimation(AlphaAnimation(0f, 1f).apply { this.duration = this@FadeOutAnimationJob.duration })
        view.visibility = View.VISIBLE
    }
}

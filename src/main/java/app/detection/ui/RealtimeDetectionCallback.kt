package app.detection.ui

import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity

/**
 * Callback of the realtime detection screen's review prompt: kind 0 runs when the review flow
 * ends and drops its flow info, so the prompt is not shown again.
 */
internal class RealtimeDetectionCallback(
    private val activity: RealtimeDetectionActivity,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        if (kind == 0) {
            activity.reviewInfo = null
        }
    }
}

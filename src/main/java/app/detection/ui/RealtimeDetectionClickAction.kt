package app.detection.ui

import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity

/**
 * Click action of the realtime detection screen; kind 1 is a tap outside the card, which closes
 * the screen.
 */
internal class RealtimeDetectionClickAction(
    private val activity: RealtimeDetectionActivity,
    private val kind: Int,
) : () -> Unit {
    override fun invoke() {
        if (kind == 1) {
            activity.finish()
        }
    }
}

/*
 * Calls one of four composable parts of the realtime detection screen, chosen by [kind], with the
 * screen's Composer.
 */
package app.detection.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity

/**
 * Recomposes one part of [activity]'s content; [kind] selects the part.
 */
class RealtimeContentComposable(
    val activity: RealtimeDetectionActivity,
    val flags: Int,
    val kind: Int
) : (
    Composer, Int
) -> Unit {

    @Suppress("OPT_IN_USAGE")
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        // The incoming changed value is ignored. Each branch passes the captured flags with the
        // lowest bit set through updateChangedFlags, so flags 4 becomes 5. Any kind above 2 or
        // below 0 draws BrowserView.
        when (kind) {
            0 -> {
                activity.ScanResultContent(composer, updateChangedFlags(flags or 1))
            }

            1 -> {
                activity.ContentContainer(composer, updateChangedFlags(flags or 1))
            }

            2 -> {
                activity.scanResultBody(composer, updateChangedFlags(flags or 1))
            }

            else -> {
                activity.BrowserView(composer, updateChangedFlags(flags or 1))
            }
        }
    }
}

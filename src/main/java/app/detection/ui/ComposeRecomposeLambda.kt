/*
 * Re-invokes one section of the detailed scan screen's UI, chosen by id. It passes on the caller's
 * composer together with the stored flags, after setting their lowest bit and applying
 * updateChangedFlags. Ids 0 to 3 pick the ad banner, the loading indicator, the bottom sheets or
 * the drag handle, and any other id shows the whole screen. The changed argument is ignored.
 */
package app.detection.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity

class ComposeRecomposeLambda(
        private val activity: DetailedScanViewActivity,
        private val flags: Int,
        private val id: Int,
): Function2<Composer?, Int, Unit> {

    override fun invoke(composer: Composer?, changed: Int) {
        val updatedFlags = updateChangedFlags(flags or 1)

        when(id) {
            0 -> activity.showAdBanner(composer, updatedFlags)
            1 -> activity.showLoadingIndicator(composer, updatedFlags)
            2 -> activity.showBottomSheets(composer, updatedFlags)
            3 -> activity.showDragHandle(composer, updatedFlags)
            else -> activity.showScreen(composer, updatedFlags)
        }
    }
}

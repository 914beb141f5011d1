package app.detection.ui

import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity

/** A tap on a hop of the detailed scan's redirect chain selects it (ListItemContent 1). */
internal class RedirectClickListener(
    private val activity: DetailedScanViewActivity,
    private val index: Int,
) : () -> Unit {
    override fun invoke() {
        activity.viewModel.selectedRedirectIndex.value = index
    }
}

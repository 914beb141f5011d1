/*
 * Calls the detailed scan screen's showScanResult again with the response, time, optional failure
 * and flags captured at construction.
 */
package app.detection.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.pelsanix.linkprotector.base.data.ApiFailed
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.ScanUrlResponse
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity

/**
 * Recomposes the scan result of [activity] with the captured arguments.
 */
class ScanResultComposable(
    val activity: DetailedScanViewActivity,
    val scanResponse: ScanUrlResponse,
    val time: Long,
    val failure: ApiFailed?,
    val flags: Int
) : (
    Composer, Int
) -> Unit {

    @Suppress("OPT_IN_USAGE")
    override fun invoke(
        composer: Composer,
        changed: Int
    ) {
        // The changed argument is unused. The captured flags get their lowest bit set before
        // updateChangedFlags, so flags 0 pass as 1 and flags 6 as 7.
        activity.showScanResult(
            scanResponse,
            time,
            failure,
            composer,
            updateChangedFlags(flags or 1)
        )
    }
}

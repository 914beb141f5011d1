/*
 * Re-invokes one of the detailed scan activity's result composables, chosen by id. It passes the
 * stored response and error, the caller's composer, and the stored flags with their lowest bit set
 * and run through updateChangedFlags. The changed argument is not used.
 */
package app.detection.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import com.pelsanix.linkprotector.base.data.ApiFailed
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.ScanUrlResponse
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity

class ScanResultComposeLambda(
    private val activity: DetailedScanViewActivity,
    private val response: ScanUrlResponse,
    private val error: ApiFailed,
    private val flags: Int,
    private val id: Int,
): Function2<Composer?, Int, Unit> {

    override fun invoke(composer: Composer?, changed: Int) {
        // For flags 4 the value passed on is updateChangedFlags(5); flags that already have the
        // lowest bit set, such as 5, are unchanged before that call.
        val updatedFlags = updateChangedFlags(flags or 1)

        // Ids 1 and 2 share one section, and ids 3 and 4 share another; any id outside 0 to 4
        // shows the summary.
        when(id) {
            0 -> activity.showScanResult(response, error, composer, updatedFlags)
            1, 2 -> activity.showResultContent(response, error, composer, updatedFlags)
            3, 4 -> activity.showDetailsSection(response, error, composer, updatedFlags)
            else -> activity.showSummary(response, error, composer, updatedFlags)
        }
    }

}

/*
 * Composable that forwards the banner size index and ad size to the scan activity's showAdBanner.
 */
package app.detection.ui

import androidx.compose.runtime.Composable
import com.google.android.gms.ads.AdSize
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity

@Composable
fun DetailedScanRecomposer(
    activity: DetailedScanViewActivity,
    sizeIndex: Int,
    bannerSize: AdSize,
    flags: Int,
) {
    activity.showAdBanner(sizeIndex, bannerSize)
}

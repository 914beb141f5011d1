package app.detection.ui

import androidx.compose.runtime.Composable
import banner.BannerSize
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity

/**
 * Shows the activity's ad banner with the given size index and size.
 */
@Composable
fun DetailedScanRecomposer(
    activity: DetailedScanViewActivity,
    sizeIndex: Int,
    bannerSize: BannerSize,
    flags: Int,
) {
    activity.showAdBanner(sizeIndex, bannerSize)
}

/*
 * Renders one clickable favicon-sized icon from a list of drawable resource ids, tinted from the
 * current Material theme colors. Tapping it runs a ToolbarActionRunnable built from that resource
 * id, the scan response and the activity.
 */
package app.detection.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.ScanUrlResponse
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity

internal class FaviconItemContent(
    val list: List<Int>,
    val activity: DetailedScanViewActivity,
    val response: ScanUrlResponse
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // index must lie within list; the same resource id is both drawn and passed to the click
        // action.
        val faviconIcon = list[index]
        val painter = painterResource(id = faviconIcon)

        // The tint is derived from MaterialTheme.colors during composition, so it follows the
        // theme currently in effect.
        val colorFilter = ColorFilter.tint(
            AppColors.iconTint(
                MaterialTheme.colors
            )
        )

        // The 18 by 15 dp size is not square, so the drawable is fitted into a slightly wider box.
        Image(
            painter = painter,
            contentDescription = "fav",
            modifier = Modifier
                .width(18.dp)
                .height(15.dp)
                .clickable(
                    onClick = ToolbarActionRunnable(
                        faviconIcon,
                        response,
                        activity
                    )
                ),
            colorFilter = colorFilter
        )
    }
}

/*
 * Shows scan detail items in a horizontal lazy row inside an AnimatedVisibility scope.
 * DetailLazyRowBuilder supplies the items. The row is styled by the modifier that LoadingScaffold
 * builds from the three scaffold colors.
 */
package app.detection.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import app.ui.LoadingScaffold
import app.ui.ScaffoldDefaults
import app.ui.theme.AppColors
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.ScanUrlResponse
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity

/**
 * Horizontal row of scan details, shown only once a scan response is available.
 */
internal class RedirectRowContent(private val response: ScanUrlResponse?, private val activity: DetailedScanViewActivity) {

    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // Without a response nothing is emitted, so the animated block stays empty.
        if (response == null) return

        // Start padding is 4dp wider than end padding. As content padding, it insets the first and
        // last items while the row still scrolls through the padded area.
        val contentPadding = PaddingValues(start = 20.dp, end = 16.dp, bottom = 16.dp)

        val modifier = LoadingScaffold.modifier(
            Modifier.fillMaxWidth(),
            false,
            ScaffoldDefaults(
                AppColors.scaffoldStart,
                AppColors.scaffoldMiddle,
                AppColors.scaffoldEnd,
            ),
        )

        val content: androidx.compose.foundation.lazy.LazyListScope.() -> Unit =
            DetailLazyRowBuilder(1, response, activity)

        LazyRow(
            content = content,
            modifier = modifier,
            contentPadding = contentPadding,
        )
    }
}

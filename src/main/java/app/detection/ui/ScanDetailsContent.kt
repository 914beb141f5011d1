/*
 * Renders a card for DetailedScanViewActivity from a possibly null ScanUrlResponse, drawing insets
 * and indicators through the activity's helpers. The only response data it reads is the
 * destination URL, which it parses for a host name.
 */
package app.detection.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.ScanUrlResponse
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity
import java.net.URL

/**
 * Bordered scan details card: keeps the destination host, shows a loading placeholder and a scrollable row of loading indicators.
 */
internal class ScanDetailsContent(
    private val response: ScanUrlResponse?,
    private val activity: DetailedScanViewActivity,
) {
    @Composable
    operator fun invoke(modifier: Modifier) {
        // The host is remembered across recompositions, starts empty and keeps its last value when
        // parsing fails.
        var host by remember { mutableStateOf("") }
        // A null destination, or one without a protocol, makes URL throw MalformedURLException.
        // The empty catch then leaves host unchanged, and this parse repeats on each
        // recomposition.
        try {
            host = URL(response?.destination).host
        } catch (_: Exception) { }

        Column(
            modifier = modifier
                .padding(16.dp)
                .fillMaxWidth()
                .border(1.dp, AppColors.borderColor(MaterialTheme.colors), RoundedCornerShape(12.dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The modifier is built inside out. horizontalInset receives a bare Modifier with
            // 16.dp, screenVerticalInset wraps that result with the activity, and 12.dp of top
            // padding is added last.
            LoadingScaffold.placeholder(
                cardHeight = 90.dp,
                lineSpacing = 8.dp,
                modifier = DetailedScanViewActivity.screenVerticalInset(
                    activity,
                    DetailedScanViewActivity.horizontalInset(Modifier, 16.dp),
                ).padding(top = 12.dp),
                null,
            )

            // The four indicator calls sit in a horizontally scrollable row, so together they can
            // run past the card's width.
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.Top
            ) {
                activity.showLoadingIndicator()
                activity.showLoadingIndicator()
                activity.showLoadingIndicator()
                activity.showLoadingIndicator()
            }
        }
    }
}

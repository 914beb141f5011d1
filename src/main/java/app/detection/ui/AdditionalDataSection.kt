/*
 * Renders the "Additional Data" block of a detailed scan view: a full-width title, then a
 * horizontal lazy row with one cell per entry in the response's additionalData list. Every cell is
 * drawn by one AdditionalItemContent built with kind 0, the branch that reads each element as
 * AdditionalData.
 */
package app.detection.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.ScanUrlResponse
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity
import theme.primaryTextColor

internal class AdditionalDataSection(
    private val response: ScanUrlResponse,
    private val activity: DetailedScanViewActivity,
) {
    @Composable
    operator fun invoke() {
        val family = FontFamily(Font(2131296258))
        val color = MaterialTheme.colors.primaryTextColor()
        val modifier = Modifier.padding(bottom = 8.dp)
        // Builds on modifier, so the title gets 16.dp above and 8.dp below.
        val titleModifier = modifier.padding(top = 16.dp)
        val horizontalPadding = 20.dp
        // The 20.dp horizontal padding is applied through activity.horizontalInset before the
        // title is stretched to full width.
        Text(
            text = "Additional Data",
            modifier = activity.horizontalInset(titleModifier, horizontalPadding).fillMaxWidth(),
            color = color,
            fontSize = 14.sp,
            fontFamily = family
        )
        LazyRow(
            contentPadding = PaddingValues(start = 16.dp)
        ) {
            val additionalData = response.additionalData
            // A single instance serves every cell of the row. Kind 0 selects the AdditionalData
            // layout, so each element of additionalData must be an AdditionalData or the cast
            // inside the call fails.
            val itemContent = AdditionalItemContent(
                0,
                additionalData,
                activity
            )
            // The cell count equals the list size, so an empty list leaves the title above an
            // empty row.
            items(additionalData.size) { index ->
                itemContent(this, index)
            }
        }
    }
}

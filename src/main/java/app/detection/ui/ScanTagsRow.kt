/*
 * Draws the scan tags section: first a 90dp by 8dp SizedBox styled by the activity, then a
 * horizontally scrolling row that makes four RowPlaceholder calls.
 */
package app.detection.ui

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity
import components.SizedBox

class ScanTagsRow(val activity: DetailedScanViewActivity) {
    @Composable
    operator fun invoke(modifier: Modifier) {
        // Adds 8dp of bottom padding and 16dp of top padding, then passes the result to the
        // activity's applyStyle along with 20dp.
        val itemModifier = Modifier
            .padding(bottom = 8.dp)
            .padding(top = 16.dp)

        SizedBox(90.dp, 8.dp, activity.applyStyle(itemModifier, 20.dp), null)

        // make a row (horizontal scrollable category section)
        Row(modifier = Modifier.horizontalScroll(rememberScrollState())) {
            // rememberScrollState keeps the row's scroll position across recompositions, so the
            // four entries can be wider than the screen.
            activity.RowPlaceholder()
            activity.RowPlaceholder()
            activity.RowPlaceholder()
            activity.RowPlaceholder()
        }
    }
}

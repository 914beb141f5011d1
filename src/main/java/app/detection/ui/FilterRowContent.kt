/*
 * Lays out a full-width, horizontally scrolling row for the realtime detection screen, with its
 * items built by RealtimeLazyRowBuilder given argument 1.
 */
package app.detection.ui

import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity

internal class FilterRowContent(
    private val activity: RealtimeDetectionActivity,
) {
    @Composable
    operator fun invoke(scope: AnimatedVisibilityScope) {
        // Only the end padding depends on activity.innerPadding, while the start, top and bottom
        // values stay fixed.
        val padding = PaddingValues(start = 20.dp, top = 8.dp, end = activity.innerPadding, bottom = 0.dp)
        LazyRow(
            modifier = Modifier.fillMaxWidth(),
            contentPadding = padding,
            content = RealtimeLazyRowBuilder(activity, 1)
        )
    }
}

/*
 * Builds the redirect section of the detailed scan screen from a scan response and the view
 * model's selected redirect index. A header shows a count derived from the redirect list.
 * RedirectItems fills a lazy row using the same selection state. A box below the row shows the URL
 * of the active redirect. The column recomposes whenever the selection flow changes, so picking
 * another item updates the URL box.
 */
package app.detection.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import app.ui.theme.AppColors
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.ScanUrlResponse
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity

/**
 * Redirect list: a header with the number of redirects, a row of redirect items and the URL of
 * the selected redirect (the last one while nothing is selected).
 */
internal class RedirectListContent(private val response: ScanUrlResponse?, private val activity: DetailedScanViewActivity) {

    @Composable
    operator fun invoke() {
        val columnModifier = DetailedScanViewActivity.screenInset(activity, Modifier.fillMaxWidth())
        Column(
            modifier = columnModifier,
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.Top,
        ) {
            // A null response counts as zero redirects.
            val redirectCount = response?.redirects?.size ?: 0
            // The header is formatted with one less than the list size, so three redirects display
            // 2.
            val headerText = stringResource(id = 2131952261, formatArgs = arrayOf<Any>(redirectCount - 1))
            Text(
                text = headerText,
                modifier = Modifier.fillMaxWidth().padding(bottom = 16.dp),
                color = AppColors.headerText(MaterialTheme.colors),
                fontSize = 16.sp,
                fontFamily = FontFamily(Font(2131296258)),
            )

            // Collecting the flow as state makes this column recompose whenever
            // selectedRedirectIndex emits a new value.
            val activeIndexState = activity.viewModel.selectedRedirectIndex.collectAsState()
            val rowArrangement = androidx.compose.foundation.layout.Arrangement.SpaceBetween

            // RedirectItems receives the same State object, so the row and the URL box read one
            // selection.
            val listContent: LazyListScope.() -> Unit = RedirectItems(response, activity, 2, activeIndexState)

            LazyRow(
                horizontalArrangement = rowArrangement,
                content = listContent,
            )

            // -1 means no selection; fall back to the last redirect
            val activeIndex = run {
                val current = activeIndexState.value
                // With no selection, three redirects give index 2; with no selection and an empty
                // redirect list, lastIndex is -1, so the URL box below is skipped.
                if (current == -1 && response != null) response.redirects.lastIndex else current
            }
            if (activeIndex != -1 && response != null) {
                val shape = RoundedCornerShape(5.dp)
                // Clip is applied before background, so the accent fill follows the rounded
                // corners. The trailing padding comes after the background, so the text sits
                // inside the filled box.
                val boxModifier = DetailedScanViewActivity.screenInset(
                    activity,
                    Modifier
                        .clip(shape)
                        .background(AppColors.surfaceAccent(MaterialTheme.colors))
                        .fillMaxWidth(),
                ).padding(8.dp)
                Text(
                    text = response.redirects[activeIndex].url,
                    modifier = boxModifier,
                    textAlign = TextAlign.Center,
                )
            }
        }
    }
}

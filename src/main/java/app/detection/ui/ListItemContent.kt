/*
 * Draws one row of a lazy list, choosing its layout by code: 0 draws an action icon for
 * DetailedScanViewActivity, 1 draws a redirect entry with favicon and selection indicator, and any
 * other value draws an action icon for RealtimeDetectionActivity. The loosely typed list,
 * activity, data and data2 fields are cast inside each branch, so callers must pass matching
 * types. The action branches need ActionsListItem elements and a ColumnScope in data2. The
 * redirect branch needs Redirect elements and a State<Int> selection index. A mismatched
 * combination throws ClassCastException during composition. Clicks are handed to ActionRunnable or
 * RedirectClickListener.
 */
package app.detection.ui

import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import coil.compose.AsyncImage
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.Redirect
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.ScanUrlResponse
import com.pelsanix.linkprotector.core.detection.view.ActionsListItem
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity
import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity

/**
 * data is a ScanUrlResponse for code 0 (non-null) and code 1 (nullable), and is passed on uncast
 * for other codes.
 */
internal class ListItemContent(
    val code: Int,
    val list: List<*>,
    val activity: ComponentActivity,
    val data: Any?,
    val data2: Any
) {

    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        when (code) {
            0 -> {
                val actionsListItem = list[index] as ActionsListItem
                val activity = activity as DetailedScanViewActivity
                // The cast lets the with block below use weight(1f), a ColumnScope extension, so
                // each action icon takes an equal share of the parent Column's height.
                data2 as ColumnScope
                with(data2) {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        val color = actionsListItem.color
                        val icon = actionsListItem.icon
                        // Falls back to the small_icon drawable when the item has no icon; the !!
                        // throws if that drawable cannot be loaded.
                        val iconBitmap = icon?.toBitmap()?.asImageBitmap()
                            ?: ContextCompat.getDrawable(activity.baseContext, R.drawable.small_icon)!!
                                .toBitmap().asImageBitmap()
                        // No color means no tint, so the bitmap keeps its own colors.
                        val tint = if (color != null) ColorFilter.tint(Color(color)) else null
                        val icId = R.string.ic1
                        // This cast is non-null, so a null data with code 0 throws, unlike code 1
                        // where null is accepted.
                        val payload = data as ScanUrlResponse
                        Image(
                            bitmap = iconBitmap, modifier = Modifier
                                .width(24.dp)
                                .height(24.dp)
                                .clickable(
                                    onClick = ActionRunnable(
                                        activity, payload, actionsListItem
                                    )
                                ), contentDescription = stringResource(id = icId), colorFilter = tint
                        );
                    }
                }
            }

            1 -> {
                val redirect = list[index] as Redirect
                val activity = activity as DetailedScanViewActivity
                // A null response is allowed here; it only hides the selection indicator.
                val scanUrlResponse = data as ScanUrlResponse?
                val selectedIndex = data2 as State<Int>
                // The whole column is the click target, and the row's index is passed rather than
                // the Redirect itself.
                Column(
                    modifier = Modifier.clickable(onClick = RedirectClickListener(activity, index)),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // Uri.encode percent-encodes the redirect URL so its own ?, & and = characters
                    // stay inside the url query parameter of the favicon request.
                    val faviconUrl =
                        "https://t3.gstatic.com/faviconV2?client=SOCIAL&type=FAVICON&fallback_opts=TYPE,SIZE,URL&url=${Uri.encode(redirect.url)}&size=64"
                    val fallbackDrawable = R.drawable.small_icon

                    // Coil loads the favicon asynchronously; small_icon is shown while loading,
                    // when the model is null and when loading fails.
                    AsyncImage(
                        model = faviconUrl,
                        contentDescription = stringResource(id = R.string.redirects),
                        modifier = with(activity) { Modifier.horizontalInset(8.dp) }
                            .width(24.dp)
                            .height(24.dp),
                        placeholder = painterResource(fallbackDrawable),
                        fallback = painterResource(fallbackDrawable),
                        error = painterResource(fallbackDrawable)
                    )

                    // Selected redirect, or the last one when nothing is selected
                    val isVisible =
                        scanUrlResponse != null && (selectedIndex.value != -1 && redirect == scanUrlResponse.redirects[selectedIndex.value] ||
                                (selectedIndex.value == -1 && scanUrlResponse.redirects.lastIndex == index))
                    // Example with three redirects: selectedIndex -1 shows the indicator only on
                    // index 2; selectedIndex 0 shows it on every row whose Redirect equals
                    // redirects[0], since the check is by equality, not position.
                    AnimatedVisibility(visible = isVisible) {
                        // The indicator also receives isVisible, so it can react to the same flag
                        // that drives the animation.
                        TriangleIndicatorContent(isVisible).run { invoke() }
                    }
                }
            }
        else -> {
                // Same layout as code 0, but the activity must be a RealtimeDetectionActivity.
                val actionsListItem = list[index] as ActionsListItem
                val activity = activity as RealtimeDetectionActivity
                data2 as ColumnScope
                with(data2) {
                    Column(
                        modifier = Modifier.weight(1f),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.CenterHorizontally
                    ) {
                        val color = actionsListItem.color
                        val icon = actionsListItem.icon
                        val iconBitmap = icon?.toBitmap()?.asImageBitmap()
                            ?: ContextCompat.getDrawable(activity.baseContext, R.drawable.small_icon)!!
                                .toBitmap().asImageBitmap()
                        val tint = if (color != null) ColorFilter.tint(Color(color)) else null
                        val icId = R.string.ic1
                        // data is passed to ActionRunnable without a cast, so it may be null or
                        // any type here.
                        val payload = data
                        Image(
                            bitmap = iconBitmap, modifier = Modifier
                                .width(24.dp)
                                .height(24.dp)
                                .clickable(
                                    onClick = ActionRunnable(
                                        activity, payload, actionsListItem
                                    )
                                ), contentDescription = stringResource(id = icId), colorFilter = tint
                        );
                    }
                }
            }
        }
    }
}

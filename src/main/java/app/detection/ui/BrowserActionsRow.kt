/*
 * Draws the card holding the row of open-with actions for a scanned link: the default browser,
 * this app's own browser, another browser, share, and a read action for articles. Each composition
 * rebuilds the item list and copies the latest scan response from the view model into a shared
 * reference. When that response has redirects, the code finds the default browser for the final
 * redirect URL and pushes its icon into the view model's icon state. The icon state is collected
 * at the top, so a changed icon causes a recomposition that rebuilds the list with it. The list,
 * the activity and the reference then go to LazyRowItemsBuilder, which fills the lazy row.
 */
package app.detection.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import androidx.compose.material.MaterialTheme
import theme.AppColors
import theme.DefaultActionRowColor
import solvitix.BrowserResolver
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.ScanUrlResponse
import com.pelsanix.linkprotector.core.detection.view.ActionsListItem
import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity
import kotlin.jvm.internal.Ref

/**
 * The response reference is handed to the item builder too, so a response seen once stays
 * available while the UI state holds something else.
 */
class BrowserActionsRow(
    private val activity: RealtimeDetectionActivity,
    private val responseRef: Ref.ObjectRef<ScanUrlResponse?>,
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .padding(
                    start = 12.dp,
                    end = 12.dp,
                    bottom = if (activity.hasExtraBottomPadding) 250.dp else 0.dp
                )
                .clip(RoundedCornerShape(16.dp))
                .background(AppColors.cardColor(MaterialTheme.colors)),
            verticalArrangement = Arrangement.Top
        ) {
            // Reading this collected state ties the composable to the icon: a new value recomposes
            // it, and the first item picks up the new drawable.
            val browserIcon = activity.viewModel.iconState.collectAsState()
            // Order matters, because the default browser is index 0 and the read action is
            // inserted at index 1. Example: for an article the row becomes default, read, secure,
            // other, share, which is 5 items.
            val browsersList = arrayListOf(
                ActionsListItem(
                    browserIcon.value,
                    null,
                    ListAction.DEFAULT_BROWSER,
                    activity.defaultBrowserPackage
                ),
                ActionsListItem(
                    ContextCompat.getDrawable(activity.baseContext, R.drawable.ic_scanner),
                    0xFFFFFFFF,
                    ListAction.SECURE_BROWSER,
                    activity.packageName
                ),
                ActionsListItem(
                    ContextCompat.getDrawable(activity.baseContext, R.drawable.ic_other_browser),
                    0xFFFFFFFF,
                    ListAction.OTHER_BROWSER,
                    ""
                ),
                ActionsListItem(
                    ContextCompat.getDrawable(activity.baseContext, R.drawable.ic_action_share),
                    0xFFFFFFFF,
                    ListAction.SHARE,
                    ""
                )
            )

            val scanState = activity.viewModel.uiState.collectAsState()
            // Only a ScanUrlResponse overwrites the reference. Any other UI state leaves the last
            // response in place.
            if (scanState.value is ScanUrlResponse) {
                responseRef.element = scanState.value as ScanUrlResponse
            }

            // Articles get a "read" action right after the default browser
            val response = responseRef.element
            if (response != null) {
                val metadata = response.metadata
                // A missing metadata object is treated the same as a non-article.
                if (metadata != null && metadata.article) {
                    browsersList.add(
                        1,
                        ActionsListItem(
                            ContextCompat.getDrawable(activity.baseContext, R.drawable.ic_reader),
                            0xFFFFFFFF,
                            ListAction.READ,
                            ""
                        )
                    )
                }
            }

            // With redirects, pick the default browser for the redirect target
            val redirectResponse = responseRef.element
            if (redirectResponse != null) {
                val redirects = redirectResponse.redirects
                if (redirects != null && redirects.isNotEmpty()) {
                    val viewModel = activity.viewModel
                    val resolver = BrowserResolver(activity)
                    val prefs = activity.prefs
                    // Uses the final hop of the redirect chain. For example, with redirects a→b→c
                    // the browser is resolved for c.
                    val url = responseRef.element?.redirects?.lastOrNull()?.url ?: ""
                    val browserPackage = prefs.getDefaultBrowser(resolver, url)
                    // This only affects items built on a later composition. The default-browser
                    // item above already holds the old package. Only a new package gets a new icon:
                    // each lookup gives a new drawable, and the recomposition it starts would
                    // look it up again, without end.
                    if (browserPackage != activity.defaultBrowserPackage) {
                        activity.defaultBrowserPackage = browserPackage
                        // The first component of the app info for that package is taken as the
                        // icon.
                        val icon = resolver.getAppInfo(browserPackage).first
                        viewModel.iconState.value = icon
                    }
                }
            }

            // The list passed in is the one as it stands at this point, including the read item
            // when there is one. The top corners follow the activity's radius, inside a card
            // clipped at 16 dp.
            LazyRow(
                modifier = Modifier
                    .clip(
                        RoundedCornerShape(
                            topStart = activity.cornerRadius,
                            topEnd = activity.cornerRadius
                        )
                    )
                    .fillMaxWidth()
                    .background(DefaultActionRowColor)
                    .padding(start = 32.dp, top = 18.dp, end = 32.dp, bottom = 18.dp),
                contentPadding = PaddingValues(vertical = 4.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                content = LazyRowItemsBuilder(browsersList, this, activity, responseRef, 1)
            )
        }
    }
}

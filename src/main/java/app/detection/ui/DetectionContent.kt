/*
 * Draws a scan-result card as a composable function object. The card is a gradient, clickable
 * column with a close icon, the site's favicon and title, a subtitle, optional extra messages, an
 * update-and-details action row and a description strip. Its content is read during composition
 * from the activity, its view model and the two Ref holders. The pending and result holders decide
 * what appears: the card shimmers only while loading with nothing pending, the details link needs
 * a result and no pending value, and the description shimmers until a result exists.
 */
package app.detection.ui

import com.pelsanix.linkprotector.R
import android.net.Uri
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.graphics.TileMode
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.detection.ScanState
import coil.compose.AsyncImage
import shimmer.ShimmerColors
import shimmer.shimmer
import theme.HeaderShimmerBase
import theme.HeaderShimmerEdge
import theme.HeaderShimmerHighlight
import theme.screenBackground
import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity
import kotlin.jvm.internal.Ref

/**
 * Implementing the composable function type lets an instance be passed wherever a composable
 * lambda is expected. Both holders are star-projected and are only ever compared with null here;
 * their contents are never read.
 */
class DetectionContent(
    val activity: RealtimeDetectionActivity,
    val pending: Ref.ObjectRef<*>,
    val result: Ref.ObjectRef<*>
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // These three theme colours are reused for both shimmer effects, so the card and the
        // description strip share one palette.
        val appColors = HeaderShimmerBase
        val appColors2 = HeaderShimmerHighlight
        val appColors3 = HeaderShimmerEdge

        // A pending value turns the card shimmer off even while the scan is loading. For example,
        // LOADING with pending null gives true, but LOADING with pending set gives false.
        val isLoading = activity.scanState == ScanState.LOADING && pending.element == null

        // The padding comes before the clip, so the rounded corners and the gradient sit inside
        // the 10dp margin. Because clickable follows background, the whole coloured area is the
        // touch target. TileMode.Decal leaves anything outside the gradient's bounds transparent
        // instead of repeating the edge colours.
        val cardModifier = Modifier
            .fillMaxWidth()
            .padding(start = 10.dp, top = 10.dp, end = 10.dp)
            .clip(RoundedCornerShape(10.dp))
            .background(Brush.horizontalGradient(activity.gradientColors, tileMode = TileMode.Decal))
            .clickable(onClick = ActivityActionLambda(2, pending, activity))

        // The shimmer is applied after the card modifier and before the 12dp top padding, so it
        // covers the whole card including that inset.
        Column(
            modifier = cardModifier.shimmer(
                isLoading,
                ShimmerColors(appColors, appColors2, appColors3)
            ).padding(top = 12.dp)
        ) {
            // Box stacks its children, so the title row is drawn over the close-icon row rather
            // than below it, and its 8dp top padding is what offsets it.
            Box(Modifier) {
                Row(Modifier) {
                    // The weighted spacer takes all the remaining width, which pushes the close
                    // icon to the right end of the row.
                    Spacer(Modifier.weight(1.0f))
                    Image(
                        painter = painterResource(R.drawable.ic_close),
                        contentDescription = stringResource(R.string.site_icon),
                        modifier = Modifier
                            .padding(end = 16.dp)
                            .width(24.dp)
                            .height(24.dp)
                            .clickable(onClick = RealtimeDetectionLambda(activity, 2)),
                        colorFilter = ColorFilter.tint(Color.White)
                    )
                }
                Row(
                    modifier = Modifier.padding(
                        start = activity.innerPadding,
                        top = 8.dp,
                        end = activity.innerPadding
                    ),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Favicon of the scanned site, with a local icon while loading or on failure
                    val faviconUrl =
                        "https://t3.gstatic.com/faviconV2?client=SOCIAL&type=FAVICON&fallback_opts=TYPE,SIZE,URL&url=${Uri.encode(activity.url)}&size=64"
                    val placeholder = painterResource(R.drawable.favicon_placeholder)
                    val fallback = painterResource(R.drawable.favicon_placeholder)
                    val error = painterResource(R.drawable.favicon_placeholder)
                    // Uri.encode percent-escapes the site address so that its own ?, & and =
                    // characters cannot split the favicon query string. The query requests size
                    // 64, while the image is displayed in a 24dp box.
                    AsyncImage(
                        model = faviconUrl,
                        contentDescription = stringResource(R.string.site_icon),
                        modifier = Modifier
                            .padding(start = 8.dp, top = 8.dp)
                            .width(24.dp)
                            .height(24.dp),
                        placeholder = placeholder,
                        error = error,
                        fallback = fallback
                    )
                    // The 14dp start padding separates the title from the favicon; the 8dp end
                    // padding keeps it off the card edge.
                    Text(
                        text = activity.title,
                        modifier = Modifier.padding(14.dp, 0.dp, 8.dp, 0.dp),
                        color = Color.White,
                        fontSize = 20.sp,
                        fontFamily = FontFamily(Font(R.font.permission_body_font))
                    )
                }
            }

            // innerPadding is read once and shared by the subtitle and the action row, so their
            // horizontal insets stay consistent.
            val padding = activity.innerPadding
            // The start inset is 24dp + 24dp + innerPadding, which places the subtitle past the
            // favicon column and roughly under the title. With an innerPadding of 16dp, for
            // example, the subtitle starts 64dp in.
            Text(
                text = activity.subtitle,
                modifier = Modifier.padding(24.dp + (24.dp + padding), 0.dp, padding, 0.dp),
                color = Color.White,
                fontSize = 16.sp,
                fontFamily = FontFamily(Font(R.font.scan_text_font))
            )

            // The extra-messages row animates in when the list becomes non-empty and out when it
            // empties. A fresh FilterRowContent is built on each composition and invoked with the
            // AnimatedVisibilityScope receiver.
            AnimatedVisibility(
                visible = !activity.additionalMessages.isEmpty(),
                content = { FilterRowContent(activity)(this) }
            )

            Row(
                modifier = Modifier.padding(padding, 8.dp, padding, 0.dp),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // collectAsState recomposes this row whenever either flow emits. The label is only
                // shown together with its icon, when an update is ready.
                val actionVisible = activity.viewModel.updateReady.collectAsState()
                val actionLabel = activity.viewModel.updateStatus.collectAsState()
                // While updateReady is false, neither the icon nor the label is composed. The
                // label flow is still collected, so a changed status shows as soon as the row
                // appears.
                if (actionVisible.value) {
                    Image(
                        painter = painterResource(R.drawable.force_update_icon),
                        contentDescription = stringResource(R.string.update_ready),
                        modifier = Modifier.width(16.dp).height(16.dp),
                        colorFilter = ColorFilter.tint(Color.White)
                    )
                    Text(
                        text = actionLabel.value,
                        modifier = Modifier
                            .padding(start = 8.dp)
                            .clickable(onClick = RealtimeDetectionLambda(activity, 3)),
                        color = Color.White,
                        fontSize = 16.sp,
                        fontFamily = FontFamily(Font(R.font.permission_body_font))
                    )
                }
                Spacer(Modifier.weight(1.0f))
                // The details link and its chevron appear only once a result exists and nothing is
                // pending. Either a null result or a non-null pending value hides both.
                if (result.element != null && pending.element == null) {
                    Text(
                        text = stringResource(R.string.view_details),
                        modifier = Modifier
                            .padding(end = 8.dp)
                            .clickable(onClick = RealtimeDetectionLambda(activity, 4)),
                        color = Color.White,
                        fontSize = 16.sp,
                        fontFamily = FontFamily(Font(R.font.permission_body_font))
                    )
                    Image(
                        painter = painterResource(R.drawable.ic_home_chevron),
                        contentDescription = stringResource(R.string.update_ready),
                        modifier = Modifier.width(20.dp).height(20.dp),
                        colorFilter = ColorFilter.tint(Color.White)
                    )
                }
            }

            val description = activity.description
            // An empty description falls back to the no_page_title string. A non-empty description
            // is shown as is, centred and cut to two lines.
            val text = if (description.length == 0) stringResource(R.string.no_page_title) else description
            // This strip shimmers whenever result is null, independently of the card-level
            // isLoading, so it can keep shimmering after the card has stopped. The shimmer is
            // applied before the background and the inner 8dp padding, so it spans the strip's
            // full width.
            Text(
                text = text,
                modifier = Modifier.padding(top = 10.dp).shimmer(
                    result.element == null,
                    ShimmerColors(appColors, appColors2, appColors3)
                )
                    .background(screenBackground)
                    .fillMaxWidth()
                    .padding(8.dp),
                color = Color.White,
                fontSize = 16.sp,
                fontFamily = FontFamily(Font(R.font.permission_body_font)),
                textAlign = TextAlign.Center,
                maxLines = 2
            )
        }
    }
}

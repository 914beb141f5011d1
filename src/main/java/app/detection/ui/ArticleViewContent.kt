/*
 * Draws the article screen: a 220dp feature image behind the top bar, with a rounded sheet over it
 * that holds a lazy list built from itemsState. The image and the list share one LazyListState, so
 * scrolling the list moves the image by half the scrolled distance, giving a parallax effect.
 * Nothing is drawn until an article is present.
 */
package app.detection.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.dp

import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.detection.payload.articleviewer.ArticleByScanIdResponse
import com.pelsanix.linkprotector.core.detection.view.ArticleViewActivity
import app.image.RemoteImage
import app.theme.sheetBackground

@Composable
internal fun ArticleViewContent(
    article: ArticleByScanIdResponse?,
    activity: ArticleViewActivity,
    itemsState: State<List<ArticleOverviewItem>>
) {
    // With no article the function returns early, so the screen stays empty until a later
    // recomposition passes a non-null response.
    article ?: return

    Box(
        modifier = Modifier
            .fillMaxSize()
            .scrollable(rememberScrollState(), Orientation.Vertical),
        contentAlignment = Alignment.TopStart
    ) {
        // Created above both the image and the LazyColumn so that the image's layer block can read
        // the list's scroll offset.
        val scrollState = rememberLazyListState()
        // Accumulated scroll distance and last seen offset, used for the header parallax
        var scrolledY = 0f
        // Both are plain locals rather than remembered state, so they restart at zero whenever
        // this Box content recomposes.
        var previousOffset = 0

        RemoteImage(
            imageUrl = article.featureImage,
            contentDescription = stringResource(id = R.string.app_name),
            modifier = Modifier
                .fillMaxWidth()
                .height(220.dp)
                .graphicsLayer {
                    // The graphicsLayer block runs again when the scroll offset it reads changes,
                    // without a recomposition, and adds only the change since its last run. For
                    // example, an offset moving from 0 to 40 adds 40, and the next line sets
                    // translationY to 20 px, so the image moves at half the list's speed.
                    scrolledY += scrollState.firstVisibleItemScrollOffset - previousOffset
                    translationY = scrolledY * 0.5f
                    // Saved after use so that the next run measures its change from this offset.
                    previousOffset = scrollState.firstVisibleItemScrollOffset
                },
            placeholder = painterResource(id = R.drawable.img),
            error = painterResource(id = R.drawable.img),
            fallback = painterResource(id = R.drawable.img),
            contentScale = ContentScale.FillBounds
        )

        // Called after the image so that the bar is drawn above it in the Box.
        activity.renderTopBar()

        // The 100dp top padding starts the sheet inside the 220dp image, so its rounded top covers
        // the image's lower 120dp; as a later Box child it draws over the image.
        Column(
            modifier = Modifier
                .padding(top = 100.dp)
                .background(
                    color = MaterialTheme.colors.sheetBackground,
                    shape = RoundedCornerShape(topStart = 25.dp, topEnd = 25.dp)
                )
                .fillMaxSize(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Box(
                modifier = Modifier
                    .padding(start = 8.dp, top = 16.dp, end = 8.dp)
                    .fillMaxSize(),
                contentAlignment = Alignment.TopStart
            ) {
                // Uses the shared scrollState, so this list's offset drives the image parallax
                // above.
                LazyColumn(
                    state = scrollState,
                    content = {
                        articleOverviewItems(itemsState)
                    },
                    modifier = Modifier.fillMaxSize()
                )
            }
        }
    }
}

/*
 * Renders a single lazy-list row for one of three screens, picking the layout from kind and
 * casting both the list element and host to the types that kind expects. Article parts become an
 * async image or styled text, with extra space after the final part; link rows show a favicon
 * beside the link and run LinkActionTask on click; any other kind shows a message in a
 * round-bordered box. Callers build one renderer with matching items, host and kind, then invoke
 * it for each index the lazy list asks for, and a mismatched pairing fails with a
 * ClassCastException at the cast.
 */
package app.detection.ui

import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.detection.model.ArticleMapper
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.AdditionalMessage
import com.pelsanix.linkprotector.core.detection.view.LinksListActivity
import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity

import coil.compose.AsyncImage
import theme.AppColors

/**
 * Renders one row of a lazy list; [kind] selects between article parts (0),
 * link entries (1) and additional scan messages (any other value).
 */
class LazyItemRenderer(
    val items: List<*>,
    val host: Any?,
    val kind: Int,
) {

    /**
     * The operator lets a renderer be called like a composable function, renderer(scope, index);
     * index must lie within items, or the list lookup throws.
     */
    @Composable
    operator fun invoke(
        scope: LazyItemScope,
        index: Int,
    ) {
        // Each branch casts host differently: kind 0 needs a State holding an ArrayList of
        // ArticleMapper, kind 1 a LinksListActivity, and all other values a
        // RealtimeDetectionActivity.
        when (kind) {
            0 -> {
                val item = items[index] as ArticleMapper
                // isImage decides whether content is treated as an image model or as text to
                // display.
                if (item.isImage) {
                    // The error drawable is passed in all three painter slots (placeholder, error,
                    // fallback), so it shows while loading, on failure and for a null model; the
                    // image fills the width inside 20 dp padding at a fixed 180 dp height.
                    AsyncImage(
                        item.content,
                        stringResource(R.string.image),
                        Modifier
                            .padding(all = 20.dp)
                            .fillMaxWidth()
                            .height(180.dp),
                        painterResource(R.drawable.error),
                        painterResource(R.drawable.error),
                        painterResource(R.drawable.error),
                        null, null
                    )
                } else {
                    // Text styling comes from the mapper itself (modifier, fontSize, font); only
                    // the colour is taken from the theme.
                    Text(
                        text = item.content,
                        modifier = item.modifier,
                        color = AppColors.textColor(MaterialTheme.colors),
                        fontSize = item.fontSize,
                        fontFamily = item.font
                    )
                }
                // extra space below the last article part
                if (item == (host as State<ArrayList<ArticleMapper>>).value.last()) {
                    // The check compares with the last element of host's list, not of items, using
                    // equals, so that list must be non-empty, and any part equal to that last one
                    // also gets the spacer.
                    Spacer(modifier = Modifier
                        .fillMaxWidth()
                        .height(100.dp))
                }
            }
            1 -> {
                // Modifier order matters here: the top padding sits outside the card background,
                // the click area covers the whole coloured card, and the inner padding insets the
                // content within it.
                val item = items[index] as String
                Row(
                    modifier = Modifier.padding(top = 10.dp)
                        .background(AppColors.cardColor(MaterialTheme.colors), RoundedCornerShape(4.dp))
                        .clickable(onClick = LinkActionTask(host as LinksListActivity, item))
                        .fillMaxWidth()
                        .padding(start = 16.dp, top = 12.dp, end = 16.dp, bottom = 12.dp),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // The link text is encoded into the url query parameter. A 24-pixel icon is
                    // requested and drawn in a 20 dp box.
                    AsyncImage(
                        model = "https://t3.gstatic.com/faviconV2?client=SOCIAL&type=FAVICON&fallback_opts=TYPE,SIZE,URL&url=${Uri.encode(item)}&size=24",
                        contentDescription = stringResource(R.string.image),
                        modifier = Modifier
                            .width(20.dp)
                            .height(20.dp),
                        painterResource(R.drawable.error),
                        painterResource(R.drawable.error),
                        painterResource(R.drawable.error),
                        null, null
                    )
                    // The link is shown at its full text, 16 dp to the right of the favicon.
                    Text(
                        text = item,
                        modifier = Modifier.padding(start = 16.dp),
                        color = AppColors.textColor(MaterialTheme.colors),
                        fontFamily = FontFamily(Font(R.font.productsans_regular))
                    )
                }
            }
            else -> {
                // The cast of host inside the padding call also smart-casts it, which is why the
                // end padding can read innerPadding without a second cast.
                val item = items[index] as AdditionalMessage
                // Outer padding leaves a gap around the white circular border, and the inner
                // padding keeps the text 4 dp from the border vertically and innerPadding
                // horizontally.
                Text(
                    text = item.message,
                    modifier = Modifier
                        .padding(top = 4.dp, end = 8.dp)
                        .border(1.dp, Color.White, CircleShape)
                        .padding(
                            start = (host as RealtimeDetectionActivity).innerPadding,
                            top = 4.dp,
                            end = host.innerPadding,
                            bottom = 4.dp
                        ),
                    color = Color.White,
                    fontSize = 14.sp,
                    fontFamily = FontFamily(Font(R.font.productsans_regular))
                )
            }
        }
    }

}

/*
 * Draws the options sheet for a selected link: a full-width column with a gradient outline and
 * rounded top corners, holding three LinkCard rows for scan, favorite and share. Each card gets
 * its own LinksListActions built from the activity and an index, so a tap goes back to the
 * activity's action handling.
 */
package app.detection.ui

import com.pelsanix.linkprotector.R
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.pelsanix.linkprotector.core.detection.view.LinksListActivity

// Bottom sheet body listing the actions for the selected link
@Composable
fun LinkOptionsSheet(activity: LinksListActivity) {
    // The same 30 dp top-corner shape goes to both border and background so the outline follows
    // the painted area. The gradient runs from Offset.Zero to Offset.Infinite, which spans the
    // column diagonally from top-left to bottom-right.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                1.dp,
                Brush.linearGradient(
                    arrayListOf(AppColors.gradientStart, AppColors.gradientEnd),
                    Offset.Zero,
                    Offset.Infinite,
                ),
                RoundedCornerShape(topStart = 30.dp, topEnd = 30.dp),
            )
            .background(
                AppColors.sheetBackground(MaterialTheme.colors),
                RoundedCornerShape(topStart = 30.dp, topEnd = 30.dp),
            )
            .padding(start = 24.dp, top = 40.dp, end = 24.dp, bottom = 40.dp),
    ) {
        // Three options, each with an icon, a title and a subtitle. The index 1–3 tells
        // LinksListActions which option was picked.
        activity.LinkCard(
            painterResource(R.drawable.ic_scan),
            stringResource(R.string.scan_link),
            stringResource(R.string.scan_link_subtitle),
            LinksListActions(activity, 1),
        )
        // Index 2 is paired with the add-favorite strings.
        activity.LinkCard(
            painterResource(R.drawable.ic_detail_article),
            stringResource(R.string.add_favorite),
            stringResource(R.string.add_favorite_subtitle),
            LinksListActions(activity, 2),
        )
        // Index 3 is paired with the share strings.
        activity.LinkCard(
            painterResource(R.drawable.ic_action_share),
            stringResource(R.string.share_link),
            stringResource(R.string.share_link_subtitle),
            LinksListActions(activity, 3),
        )
    }
}

/*
 * Draws the scan result card on the detailed scan screen: a label naming the destination host and
 * a sideways-scrolling row of action buttons. Each button appears only when the response has the
 * matching data: the article flag, a non-empty link list, or non-empty social handles. The host is
 * held in a remembered state. The same state object is passed to the links and social handlers,
 * which read it as the URL when they open the list screen. Nothing is drawn while the response is
 * null.
 */
package app.detection.ui

import androidx.compose.foundation.border
import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.AppColors
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.ScanUrlResponse
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity
import java.net.URL

/**
 * Both values are fixed at construction, so a new response needs a new instance.
 */
class ScanResultContent(
    private val response: ScanUrlResponse?,
    private val activity: DetailedScanViewActivity
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        response ?: return

        Column(
            modifier = with(activity) { Modifier.cardPadding(16.dp) }
                .border(1.dp, AppColors.borderColor(MaterialTheme.colors), RoundedCornerShape(12.dp)),
            verticalArrangement = Arrangement.Top
        ) {
            // Remembered so the same state object survives recompositions. The click handlers read
            // its value only when clicked, so they see the host set below.
            var siteName = remember {
                mutableStateOf("")
            }
            try {
                siteName.value = (URL(response.destination)).host
            } catch (e: Exception) { }

            // The host is put into the label's format string.
            Text(
                text = stringResource(com.pelsanix.linkprotector.R.string.site_label_text, siteName.value),
                modifier = with(activity) { Modifier.cardPadding(16.dp).labelSpacing() }
                    .padding(top = 12.dp)
                    .fillMaxWidth(),
                color = AppColors.subtitleTextColor(MaterialTheme.colors),
                fontSize = 14.sp,
                fontFamily = FontFamily(Font(2131296258))
            )

            // Scrolls sideways so that up to three buttons fit on narrow screens.
            Row(
                modifier = Modifier.horizontalScroll(rememberScrollState()),
                horizontalArrangement = Arrangement.Start,
            ) {

                // The read action uses its own lambda built from the response and activity, not
                // ActionClickHandler.
                if(response.metadata.article)
                    activity.ActionButton(
                        com.pelsanix.linkprotector.R.drawable.book_icon,
                        stringResource(com.pelsanix.linkprotector.R.string.action_label_zap_content),
                        AppColors.articleActionColor,
                        ActivityActionLambda(response, activity)
                    )

                if(response.metadata.links.isNotEmpty())
                    // Mode 0 makes the list screen show metadata.links.
                    activity.ActionButton(
                        com.pelsanix.linkprotector.R.drawable.link_icon,
                        stringResource(com.pelsanix.linkprotector.R.string.lbl_links_associated),
                        AppColors.linksActionColor,
                        ActionClickHandler(activity, response, siteName, 0)
                    )

                if(response.metadata.social.handles.isNotEmpty())
                    // Mode 1 shows the social handles and marks the list screen as social.
                    activity.ActionButton(
                        com.pelsanix.linkprotector.R.drawable.account_icon,
                        stringResource(com.pelsanix.linkprotector.R.string.action_label_social_account),
                        AppColors.socialActionColor,
                        ActionClickHandler(activity, response, siteName, 1)
                    )
            }
        }
    }
}

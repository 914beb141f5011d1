/*
 * Lays out the realtime detection screen as one full-size, vertically scrolling column on the
 * screen background, kept clear of the status and navigation bars. The activity supplies every
 * section and the centerContent flag. When the flag is true, the content is centered and the
 * header and footer are left out. When it is false, the content sits at the bottom with header and
 * footer. From top to bottom the order is: a weighted tap area, the header, the primary section,
 * an "open with" caption, the secondary section and the footer.
 */
package app.detection.ui

import com.pelsanix.linkprotector.R
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity
import androidx.compose.ui.res.stringResource
import theme.captionColor
import theme.screenBackground

internal class RealtimeDetectionScreen(
    private val activity: RealtimeDetectionActivity,
) {
    @Composable
    operator fun invoke() {
        val host = activity
        // Centered when the flag is set, otherwise pushed to the bottom so the sections sit above
        // the navigation bar.
        val verticalArrangement = if (host.centerContent) Arrangement.Center else Arrangement.Bottom
        // Background is applied before the bar paddings, so it also fills behind the status and
        // navigation bars.
        val modifier = Modifier.fillMaxWidth().fillMaxHeight().background(screenBackground)
            .statusBarsPadding().navigationBarsPadding()
            .verticalScroll(rememberScrollState())
        Column(
            modifier = modifier,
            verticalArrangement = verticalArrangement,
            horizontalAlignment = Alignment.Start,
        ) {
            // This weighted box takes the leftover height above the sections. Its click has no
            // ripple and runs RealtimeDetectionLambda(host, 1), which closes the screen.
            Box(
                modifier = Modifier.weight(0.5f).fillMaxWidth().clickable(
                    interactionSource = MutableInteractionSource(),
                    indication = null,
                    onClick = RealtimeDetectionLambda(host, 1)
                )
            )
            // The header appears only in the bottom-aligned layout. It is paired with the footer
            // check below, so the two always appear together.
            if (!host.centerContent) {
                host.HeaderSection()
            }

            host.PrimarySection()
            // The caption labels the secondary section. It sits between the two sections with a
            // 14.dp start inset, in the caption color at 12.sp.
            Text(
                text = stringResource(R.string.open_with),
                modifier = Modifier.padding(start = 14.dp, top = 8.dp),
                color = captionColor,
                fontSize = 12.sp,
                fontFamily = FontFamily(Font(R.font.permission_body_font))
            )

            host.SecondarySection()
            // The footer follows the same flag as the header, so the centered layout shows just
            // the primary section, the caption and the secondary section.
            if (!host.centerContent) {
                host.FooterSection()
            }
        }
    }
}

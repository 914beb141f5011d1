/*
 * Draws one cell of a horizontal lazy list and picks its layout by kind. Kind 0 casts items[index]
 * to AdditionalData and stacks a tinted remote icon, the value and the title in a centered column.
 * Any other kind casts it to AdditionalMessage and shows its text in white inside a circular white
 * border. Because items is a List<Any?>, that cast alone decides the element type, and a mismatch
 * throws at composition. The caller passes its LazyItemScope and an index that must lie within
 * items.
 */
package app.detection.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.border
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.velrirel.linkprotector.endpoints.detection.payload.response.AdditionalData
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.AdditionalMessage
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity
import image.RemoteImage
import theme.primaryTextColor

/**
 * kind is fixed per instance, so every index drawn by one instance goes through the same branch
 * and must hold the matching element type.
 */
internal class AdditionalItemContent(
    private val kind: Int,
    private val items: List<Any?>,
    private val activity: DetailedScanViewActivity,
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // Zero is the only value that selects the data layout, and every other value falls through
        // to the message layout.
        if (kind == 0) {
            // The cast throws if the element is null or is not an AdditionalData.
            val data = items[index] as AdditionalData
            Column(
                modifier = activity.screenInset(Modifier),
                horizontalAlignment = Alignment.CenterHorizontally,
                verticalArrangement = Arrangement.Top
            ) {
                // One painter resource serves as placeholder, error and fallback, so loading,
                // failed and absent icons look the same. The primary text color tint is applied on
                // top.
                RemoteImage(
                    imageUrl = data.icon,
                    contentDescription = stringResource(2131951772),
                    modifier = activity.horizontalInset(Modifier, 8.dp).padding(top = 8.dp)
                        .width(35.dp).height(35.dp),
                    placeholder = painterResource(2131230944),
                    error = painterResource(2131230944),
                    fallback = painterResource(2131230944),
                    colorFilter = ColorFilter.tint(MaterialTheme.colors.primaryTextColor())
                )
                // The value sits above the title at 13.sp, with the title at 12.sp. Both use
                // different font resources.
                Text(
                    text = data.value,
                    modifier = Modifier.padding(top = 4.dp),
                    color = MaterialTheme.colors.primaryTextColor(),
                    fontSize = 13.sp,
                    fontFamily = FontFamily(Font(2131296258))
                )
                Text(
                    text = data.title,
                    modifier = Modifier.padding(bottom = 16.dp),
                    color = MaterialTheme.colors.primaryTextColor(),
                    fontSize = 12.sp,
                    fontFamily = FontFamily(Font(2131296259))
                )
            }
        } else {
            // Any kind other than zero lands here. A null or non-AdditionalMessage element makes
            // this cast throw.
            val message = items[index] as AdditionalMessage
            val text = message.message
            // Padding comes before the border, so the circle is drawn inside the padded area and
            // leaves an 8.dp gap before the next cell.
            val modifier =
                Modifier.padding(end = 8.dp)
                    .border(
                        width = 1.dp,
                        color = Color.White,
                        shape = CircleShape
                    )
            val outerPadding: Dp = 4.dp
            // The bordered modifier goes through activity.screenInset first, and its result then
            // goes through activity.verticalInset with the 4.dp outerPadding.
            Text(
                text = text,
                modifier = activity.verticalInset(
                    activity.screenInset(modifier),
                    outerPadding
                ),
                color = Color.White,
                fontSize = 14.sp,
                fontFamily = FontFamily(Font(2131296259))
            )
        }
    }
}

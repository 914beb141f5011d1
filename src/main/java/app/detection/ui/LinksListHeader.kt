/*
 * Builds the header of the links list: a fixed "Links From" label above a row holding a 20dp
 * favicon and the scanned address. Both the favicon request and the shown text come from the
 * activity's intent extra "URL", which is read on each composition. RemoteImage loads the favicon
 * and uses one local drawable as its placeholder, error and fallback image.
 */
package app.detection.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.detection.view.LinksListActivity
import app.image.RemoteImage
import app.theme.textPrimary

@Composable
internal fun LinksListHeader(activity: LinksListActivity) {
    Column(
        modifier = Modifier.padding(16.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // Both values read the same extra, but only the displayed one falls back to an empty
        // string, so a missing extra leaves the text blank.
        val scanName = activity.intent.getStringExtra("URL")
        val scanUrl = activity.intent.getStringExtra("URL") ?: ""

        val interFamily = FontFamily(Font(R.font.inter_semibold))
        val montserratFamily = FontFamily(Font(R.font.montserrat_medium))

        Text(
            text = "Links From",
            color = MaterialTheme.colors.textPrimary,
            fontSize = 16.sp,
            fontFamily = interFamily
        )
        Row(
            modifier = Modifier.padding(
                top = 4.dp
            ),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            // The address is placed after a plain http scheme inside a favicon query that asks for
            // a 64-pixel icon, which is then drawn at 20dp. A null scanName is inserted as the
            // text null, because Kotlin string concatenation accepts nullable values.
            RemoteImage(
                imageUrl = "https://t3.gstatic.com/faviconV2?client=SOCIAL" +
                        "&type=FAVICON&fallback_opts=TYPE,SIZE,URL&url=http://" +
                        scanName +
                        "&size=64",
                contentDescription = stringResource(id = R.string.app_name),
                placeholder = painterResource(id = R.drawable.img),
                error = painterResource(id = R.drawable.img),
                fallback = painterResource(id = R.drawable.img),
                modifier = Modifier
                    .width(20.dp)
                    .height(20.dp)
            )
            // fillMaxWidth after the padding lets the text take the rest of the row beside the
            // icon, with a 4dp gap on each side.
            Text(
                text = scanUrl,
                modifier = Modifier
                    .padding(start = 4.dp, end = 4.dp)
                    .fillMaxWidth(),
                color = MaterialTheme.colors.textPrimary,
                fontSize = 14.sp,
                fontFamily = montserratFamily,
            )
        }
    }
}

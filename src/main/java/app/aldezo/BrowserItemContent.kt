/*
 * Draws one browser cell of the picker grid as a clickable column showing that app's icon. A click
 * runs a BrowserClickAction built for the same index, so the icon shown and the browser opened
 * always come from the same list entry.
 */
package app.aldezo

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.grid.LazyGridItemScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.graphics.drawable.toBitmap
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.utils.systemhelpers.AppObject
import kotlinx.coroutines.CoroutineScope
import java.util.ArrayList

@OptIn(ExperimentalMaterialApi::class)
class BrowserItemContent(
    private val sheetState: ModalBottomSheetState?,
    private val openURLInGivenBrowser: (url: String, packageName: String?) -> Unit,
    private val urlSource: String,
    private val browsers: ArrayList<AppObject>,
    private val coroutineScope: CoroutineScope
) {
    /**
     * index must lie within browsers, because both the icon here and the later click read
     * browsers[index].
     */
    @Composable
    operator fun invoke(scope: LazyGridItemScope, index: Int) {
        // Padding before clickable sits outside the touch area, while the 4 dp after it stays
        // inside. The tap target is therefore the 35 dp icon plus 4 dp on each side, 43 dp in all,
        // with 16 dp and 6 dp gaps between cells.
        Column(
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 6.dp)
                .clickable(onClick = BrowserClickAction(
                    openURLInGivenBrowser,
                    urlSource,
                    browsers,
                    index,
                    coroutineScope,
                    sheetState
                )
                )
                .padding(4.dp)
        ) {

            // The drawable is converted to a bitmap on each composition, and every icon shares the
            // same content description string.
            Image(
                bitmap = browsers[index].icon.toBitmap().asImageBitmap(),
                contentDescription = stringResource(R.string.app_icon),
                modifier = Modifier.size(35.dp)
            )
        }

    }

}

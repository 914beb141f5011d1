/*
 * Builds the "open with" browser picker shown in the bottom sheet: a full-width column with
 * rounded top corners and a gradient outline, a title, and a four-column grid of browser icons.
 * The grid content comes from BrowserGridContent, which makes one BrowserItemContent cell per
 * browser. Each cell's click runs BrowserClickAction, which opens the URL through the passed
 * callback and then hides the sheet using the given sheet state and coroutine scope. The list
 * order of browsers is the order of the cells.
 */
package app.aldezo

import android.content.pm.PackageManager
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.Font
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.utils.systemhelpers.AppObject
import kotlinx.coroutines.CoroutineScope
import java.util.ArrayList
import app.detection.ui.AppColors

@OptIn(ExperimentalMaterialApi::class)
class BrowserPicker {
    @Composable
    fun display(
        coroutineScope: CoroutineScope,
        sheetState: ModalBottomSheetState?,
        packageManager: PackageManager,
        urlSource: String,
        openURLInGivenBrowser: (url: String, packageName: String?) -> Unit,
        browsers: ArrayList<AppObject>
    ) {
        // An end of Offset.Infinite stretches the gradient to the far corner of whatever area it
        // is drawn in. It runs diagonally from top-left to bottom-right and scales with the
        // sheet's size.
        val gradientBrush = Brush.linearGradient(
            colors = listOf(
                AppColors.gradientStart,
                AppColors.gradientEnd
            ),
            start = Offset.Zero,
            end = Offset.Infinite
        )
        // Border and background use the same 30 dp top-rounded shape, so the outline follows the
        // filled area. Their colours are taken from AppColors, based on the current MaterialTheme
        // colours.
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .border(1.dp, gradientBrush, RoundedCornerShape(topStart = 30.dp, topEnd = 30.dp))
                .background(
                    AppColors.sheetBackground(MaterialTheme.colors),
                    RoundedCornerShape(topStart = 30.dp, topEnd = 30.dp)
                ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            // The title is left-aligned, with 24 dp start and 28 dp top padding, in the bundled
            // Arial font resource.
            Text(
                text = stringResource(R.string.open_with),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 24.dp, top = 28.dp),
                color = AppColors.sheetTitleColor(MaterialTheme.colors),
                fontSize = 18.sp,
                fontFamily = FontFamily(Font(R.font.arial))
            )
            // GridCells.Fixed(4) splits the width into four equal columns on any screen, so six
            // browsers fill one row and leave two cells in the second row.
            LazyVerticalGrid(
                columns = GridCells.Fixed(4),
                modifier = Modifier.padding(vertical = 16.dp),
                content = BrowserGridContent(
                    sheetState,
                    openURLInGivenBrowser,
                    urlSource, browsers, coroutineScope
                )
            )

        }
    }
}

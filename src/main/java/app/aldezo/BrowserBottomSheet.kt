/*
 * Places a parent screen under a Material modal bottom sheet whose own surface is transparent and
 * flat, so the sheet content must draw its own background, shape and border; the caller owns and
 * controls the sheet state.
 */
package app.aldezo

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.CoroutineScope

@OptIn(ExperimentalMaterialApi::class)
class BrowserBottomSheet {

    @Composable
    fun showSheet(
        sheetState: ModalBottomSheetState,
        coroutineScope: CoroutineScope,
        sheetContent: @Composable () -> Unit,
        parentLayout: @Composable () -> Unit,
    ) {

        // The caller's content is wrapped in ModalSheetContent and invoked with the sheet's
        // ColumnScope receiver, which pins it to the bottom of the sheet area.
        ModalBottomSheetLayout(
            sheetContent = { ModalSheetContent(content = sheetContent)(this) },

            modifier = Modifier,
            sheetState = sheetState,
            sheetElevation = 0.dp,
            sheetBackgroundColor = Color.Transparent,
            content = parentLayout
        )
    }

}

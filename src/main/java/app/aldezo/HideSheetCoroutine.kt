/*
 * Suspending helper that hides the given modal sheet, and does nothing when no sheet state is
 * supplied.
 */
package app.aldezo

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState

@OptIn(ExperimentalMaterialApi::class)
class HideSheetCoroutine(
    private val sheetState: ModalBottomSheetState?
) {

    suspend fun invokeSuspend() {
        sheetState?.hide()
    }
}

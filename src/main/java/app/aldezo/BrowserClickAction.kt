/*
 * Click handler for one browser cell: when run, it opens the URL in the browser at its index and
 * then asks the sheet to hide.
 */
package app.aldezo

import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import com.pelsanix.linkprotector.utils.systemhelpers.AppObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import java.util.ArrayList

/**
 * index must be a valid position in browsers, or the lookup throws IndexOutOfBoundsException when
 * clicked.
 */
@OptIn(ExperimentalMaterialApi::class)
class BrowserClickAction(
    private val openURLInGivenBrowser: (url: String, packageName: String?) -> Unit,
    private val urlSource: String,
    private val browsers: ArrayList<AppObject>,
    private val index: Int,
    private val coroutineScope: CoroutineScope,
    private val sheetState: ModalBottomSheetState?
) : () -> Unit {
    override operator fun invoke() {
        // Open the link in the chosen browser, then dismiss the sheet.
        openURLInGivenBrowser(urlSource, browsers[index].appPackageName)
        // Hiding suspends while the sheet animates, so it runs in a launched coroutine after the
        // open call returns; a null sheet state makes it a no-op.
        coroutineScope.launch { HideSheetCoroutine(sheetState).invokeSuspend() }
    }
}

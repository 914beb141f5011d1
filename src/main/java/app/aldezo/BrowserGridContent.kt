/*
 * Supplies the content block for the browser grid, registering one lazy grid item per browser and
 * delegating the drawing of each to a shared BrowserItemContent.
 */
package app.aldezo

import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetState
import kotlinx.coroutines.CoroutineScope
import com.pelsanix.linkprotector.utils.systemhelpers.AppObject
import java.util.ArrayList

@OptIn(ExperimentalMaterialApi::class)
class BrowserGridContent(
    private val sheetState: ModalBottomSheetState?,
    private val openURLInGivenBrowser: (url: String, packageName: String?) -> Unit,
    private val urlSource: String,
    private val browsers: ArrayList<AppObject>,
    private val coroutineScope: CoroutineScope
) : (LazyGridScope) -> Unit {
    override fun invoke(scope: LazyGridScope) {
        // Built once per content pass and shared by every item; each item passes only its own
        // index.
        val itemContent = BrowserItemContent(
            sheetState,
            openURLInGivenBrowser,
            urlSource,
            browsers,
            coroutineScope
        )
        // Item indices run from 0 to size minus 1, so an empty list registers no items and leaves
        // the grid blank.
        scope.items(browsers.size) { index ->
            itemContent.invoke(this, index)
        }
    }
}

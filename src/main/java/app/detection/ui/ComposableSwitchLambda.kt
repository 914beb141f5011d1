/*
 * Wraps a stored receiver and up to four arguments as a Function2 of Composer and Int, so a
 * composable call can be passed where such a function is expected. On each invoke, opcode picks
 * the call: 0 calls LinkCard on a LinksListActivity, and any other value calls showSheet on a
 * BrowserBottomSheet. Both calls cast the same stored fields and receive the same captured values
 * on every invocation.
 */
package app.detection.ui

import androidx.compose.material.ModalBottomSheetState
import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.runtime.internal.ComposableLambda
import kotlinx.coroutines.CoroutineScope

import app.aldezo.BrowserBottomSheet
import com.pelsanix.linkprotector.core.detection.view.LinksListActivity

class ComposableSwitchLambda(
    private val target: Any?,
    private val firstArg: Any?,
    private val secondArg: Any?,
    private val thirdArg: Any?,
    private val lambdaArg: Function<*>,
    private val arity: Int,
    private val opcode: Int
) : Function2<Composer?, Int, Unit> {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Composer?, p2: Int) {
        // Each cast throws ClassCastException if the stored values don't match the branch's types,
        // so the constructor arguments must be built for the chosen opcode.
        when (opcode) {
            0 -> {
                (target as LinksListActivity).LinkCard(
                    icon = firstArg as Painter?,
                    linkName = secondArg as String,
                    linkAddress = thirdArg as String,
                    onLinkItemClick = lambdaArg as () -> Unit,
                    composer = p1,
                    arity = updateChangedFlags(arity or 1)
                )
            }

            else -> {
                (target as BrowserBottomSheet).showSheet(
                    sheetState = firstArg as ModalBottomSheetState,
                    coroutineScope = secondArg as CoroutineScope,
                    sheetContent = thirdArg as ComposableLambda,
                    parentLayout = lambdaArg as ComposableLambda,
                    composer = p1,
                    arity = updateChangedFlags(arity or 1)
                )
            }
        }
    }
}

/*
 * A click callback that writes its fixed star number i into the shared state.
 */
package app.ui.rating

import androidx.compose.runtime.MutableState

class SelectStarAction(val i: Int, val state: MutableState<Int>): Function0<Unit> {
    override fun invoke() {
         state.value = i
    }
}

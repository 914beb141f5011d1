/*
 * Adapts a stored target into a (Composer, Int) function. Kind 0 renders RatingViewModel content;
 * any other kind hands the target function to EffectHelper.Content. Both paths set the low changed
 * bit.
 */
package app.ui.rating

import androidx.compose.runtime.Composer
import androidx.compose.runtime.updateChangedFlags
import app.notifications.EffectHelper

class DelegatingComposable(val target: Any, val changed: Int, val kind: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        when (kind){
            0 -> { (target as RatingViewModel).Content(composer, updateChangedFlags(changed or 0b1)) }
            else -> { target as Function2<*, *, *>
                EffectHelper.Content(composer, updateChangedFlags(changed or 0b1), target)
            }
        }
    }
}

/*
 * A callable that returns a new Modifier with the given value as start and end padding, and zero
 * top and bottom.
 */
package onboarding.ui

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

class PaddedModifier(val padding: Float) : (Modifier, Composer, Int) -> Modifier {
    override fun invoke(modifier: Modifier, composer: Composer, it: Int): Modifier {
        return Modifier.padding(padding.dp, 0.dp, padding.dp, 0.dp)
    }
}

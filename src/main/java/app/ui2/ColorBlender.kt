package app.ui2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.compositeOver

object ColorBlender : (Color) -> Color {
    override operator fun invoke( argb: Color): Color {
        // The result equals the background wherever the background is fully opaque.
        return ComposerHost.background.compositeOver(argb)
    }
}

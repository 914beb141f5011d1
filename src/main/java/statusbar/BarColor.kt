/*
 * Sets the status bar colour of the controller's window from a Compose colour.
 */
package statusbar

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import systembar.SystemBarController

/** Paints the status bar [color]. */
fun SystemBarController.setBarColor(color: Color) {
    // statusBarColor takes an ARGB int, hence toArgb.
    @Suppress("DEPRECATION")
    window.statusBarColor = color.toArgb()
}

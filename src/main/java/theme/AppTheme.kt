/*
 * Wraps content in a Material theme whose light or dark palette follows the chosen ThemeMode, with
 * TopBarColor as primary in both.
 */
package theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material.MaterialTheme
import androidx.compose.material.darkColors
import androidx.compose.material.lightColors
import androidx.compose.runtime.Composable
import app.settings.ThemeMode

/** The app's Material theme in the mode chosen in settings (SYSTEM_DEFAULT follows the system). */
@Composable
fun AppTheme(themeMode: ThemeMode, content: @Composable () -> Unit) {
    // With no else branch, this when must name every ThemeMode value to compile as an expression.
    val dark = when (themeMode) {
        ThemeMode.DARK -> true
        ThemeMode.LIGHT -> false
        ThemeMode.SYSTEM_DEFAULT -> isSystemInDarkTheme()
    }
    MaterialTheme(
        colors = if (dark) darkColors(primary = TopBarColor) else lightColors(primary = TopBarColor),
        content = content
    )
}

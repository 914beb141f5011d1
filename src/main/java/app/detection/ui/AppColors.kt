package app.detection.ui

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color

/** Colours of the app's Compose bottom sheets (the "open with" browser sheet). */
object AppColors {
    /** The sheet's border gradient. */
    val gradientStart = Color(0xFF00B4DB)
    val gradientEnd = Color(0xFF007BC3)

    fun sheetBackground(colors: Colors): Color =
        if (colors.isLight) Color(0xFFFFFFFF) else Color(0xFF1E1E1E)

    fun sheetTitleColor(colors: Colors): Color =
        if (colors.isLight) Color(0xFF323232) else Color(0xFFFFFFFF)
}

package theme

import androidx.compose.material.Colors
import androidx.compose.ui.graphics.Color

/** Verdict colours of a scan: safe, caution, alert, danger (ScanVerdict order). */
val DefaultResultColor = Color(0xFF2E7D32)
val CautionColor = Color(0xFFF9A825)
val AlertColor = Color(0xFFEF6C00)
val DangerColor = Color(0xFFC62828)

/** The header while a scan failed. */
val ErrorColor = Color(0xFF616161)

/** The action row before a result gives it the verdict colour. */
val DefaultActionRowColor = Color(0xFF1565C0)

/** Shimmer over the coloured header. */
val HeaderShimmerBase = Color(0x33FFFFFF)
val HeaderShimmerHighlight = Color(0x99FFFFFF)
val HeaderShimmerEdge = Color(0x33FFFFFF)

/** Shimmer over the screen background. */
val ShimmerBase = Color(0xFFE0E0E0)
val ShimmerHighlight = Color(0xFFF5F5F5)
val ShimmerEdge = Color(0xFFE0E0E0)

/** The top bar of the article reader. */
val TopBarColor = Color(0xFF1565C0)

/** The page behind the cards. */
val Colors.screenBackground: Color
    get() = if (isLight) Color(0xFFF4F6FA) else Color(0xFF121212)

/** Body text on the screen background. */
val Colors.primaryText: Color
    get() = if (isLight) Color(0xFF212121) else Color(0xFFECECEC)

/** Borders of outlined sections. */
val Colors.outlineColor: Color
    get() = if (isLight) Color(0xFFD0D5DD) else Color(0xFF3A3A3A)

/** Colours of the links list. */
object AppColors {
    fun cardColor(colors: Colors): Color = if (colors.isLight) Color.White else Color(0xFF1E1E1E)

    fun subtitleColor(colors: Colors): Color = if (colors.isLight) Color(0xFF616161) else Color(0xFFB0B0B0)

    fun textColor(colors: Colors): Color = if (colors.isLight) Color(0xFF212121) else Color(0xFFEEEEEE)
}

/** The page behind the realtime card (translucent, the opened app shows through). */
val screenBackground = Color(0x99000000)

/** Small captions between sections. */
val captionColor = Color(0xFFE0E0E0)

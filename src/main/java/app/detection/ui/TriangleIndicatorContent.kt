/*
 * Draws a small triangle image for an AnimatedVisibility block, tinted with the theme's screen
 * background color, or nothing when hidden.
 */
package app.detection.ui

import com.pelsanix.linkprotector.R
import androidx.compose.animation.AnimatedVisibilityScope
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.height
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorFilter
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import theme.screenBackground

/**
 * Triangle indicator content of an `AnimatedVisibility` block; the tinted image is drawn only
 * while [visible] is set.
 */
internal class TriangleIndicatorContent(private val visible: Boolean) {

    @Composable
    operator fun AnimatedVisibilityScope.invoke() {
        // Returning early emits no image at all, so nothing takes up space.
        if (!visible) return
        val painter = painterResource(id = R.drawable.triangle)
        // Only the height is fixed; ContentScale.Fit keeps the drawable's aspect ratio within
        // these bounds.
        val modifier = Modifier.height(18.dp)
        // A tint filter recolors the image's visible pixels and keeps their alpha, so the triangle
        // takes the background color.
        val filter = ColorFilter.tint(MaterialTheme.colors.screenBackground)
        val scale = ContentScale.Fit
        Image(painter = painter, contentDescription = "triangle", modifier = modifier, contentScale = scale, colorFilter = filter)
    }
}

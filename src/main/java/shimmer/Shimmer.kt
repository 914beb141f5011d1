package shimmer

import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import theme.ShimmerBase
import theme.ShimmerEdge
import theme.ShimmerHighlight

/** The three colours of a shimmer sweep: the base, the moving highlight and its edges. */
class ShimmerColors(val base: Color, val highlight: Color, val edge: Color) {
    constructor() : this(ShimmerBase, ShimmerHighlight, ShimmerEdge)
}

/** While [enabled], paints a highlight sweeping across the element in [colors]. */
fun Modifier.shimmer(enabled: Boolean, colors: ShimmerColors): Modifier {
    if (!enabled) return this
    return composed {
        val transition = rememberInfiniteTransition(label = "shimmer")
        val progress = transition.animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(tween(1200, easing = LinearEasing), RepeatMode.Restart),
            label = "shimmerProgress"
        )
        val x = progress.value * 2000f - 500f
        background(
            Brush.linearGradient(
                colors = listOf(colors.edge, colors.highlight, colors.base),
                start = Offset(x - 500f, 0f),
                end = Offset(x, 0f)
            )
        )
    }
}

/**
 * A shimmering placeholder bar [width] by [height]; a negative width leaves the width to
 * [modifier]. [colors] defaults to the screen shimmer.
 */
@Composable
fun ShimmerBar(width: Dp, height: Dp, modifier: Modifier, colors: ShimmerColors?) {
    val sized = if (width < 0.dp) modifier.fillMaxWidth() else modifier.width(width)
    Box(sized.height(height).shimmer(true, colors ?: ShimmerColors()))
}

/** A shimmering round placeholder, sized by [modifier]. */
@Composable
fun ShimmerCircle(modifier: Modifier, colors: ShimmerColors?) {
    Box(modifier.clip(CircleShape).shimmer(true, colors ?: ShimmerColors()))
}

/** Shows [placeholder] shimmering while [isLoading], else [content]. */
@Composable
fun ShimmerContent(
    isLoading: Boolean,
    placeholder: @Composable () -> Unit,
    content: @Composable () -> Unit,
    colors: ShimmerColors,
    modifier: Modifier?
) {
    Box((modifier ?: Modifier).shimmer(isLoading, colors)) {
        if (isLoading) placeholder() else content()
    }
}

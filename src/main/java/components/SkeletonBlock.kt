package components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import shimmer.ShimmerColors
import shimmer.shimmer
import theme.ShimmerBase

/**
 * A grey shimmering block standing for content still loading: [width] by [height] (a zero width
 * leaves the width to [modifier]); [shape] defaults to slightly rounded corners.
 */
@Composable
fun SkeletonBlock(width: Dp, height: Dp, modifier: Modifier, shape: Shape?) {
    val sized = if (width > 0.dp) modifier.width(width) else modifier
    Box(
        sized.height(height)
            .clip(shape ?: RoundedCornerShape(4.dp))
            .background(ShimmerBase)
            .shimmer(true, ShimmerColors())
    )
}

/*
 * Fills the screen with a surface in the theme background color. It draws the links list inside by
 * calling ScreenContent with kind 0 and passing the color and Gson type through.
 */
package app.detection.ui

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.pelsanix.linkprotector.core.detection.view.LinksListActivity
import java.lang.reflect.Type
import theme.AppColors

@Composable
fun SurfaceContent(activity: LinksListActivity, color: Color, type: Type) {
    Surface(
        modifier = Modifier.fillMaxSize(),
        color = AppColors.background(MaterialTheme.colors)
    ) { ScreenContent(0, activity, color, type) }
}

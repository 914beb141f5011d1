/*
 * Sets up the links screen. It picks the status bar color, stores a remembered coroutine scope and
 * hidden sheet state on the activity, then draws the themed content through ScreenContent kind 1.
 */
package app.detection.ui

import androidx.compose.material.MaterialTheme
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.graphics.Color
import com.pelsanix.linkprotector.core.detection.view.LinksListActivity
import java.lang.reflect.Type
import systembars.rememberStatusBarController
import theme.AppColors
import theme.LinkListContent
import util.SetStatusBar

@Composable
fun LinksScreenContent(tint: Long, activity: LinksListActivity, type: Type) {
    var statusBarColor = AppColors.surface(MaterialTheme.colors)
    // A tint of 0 keeps the theme surface color; any other value is read as a packed ARGB color.
    if (tint != 0L) {
        statusBarColor = Color(tint)
    }
    val coroutineScope = rememberCoroutineScope()
    // Both must be set before ScreenContent kind 1 runs, since it reads them back from the
    // activity.
    activity.coroutineScope = coroutineScope
    val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
    activity.sheetState = sheetState
    SetStatusBar(rememberStatusBarController(), statusBarColor)
    LinkListContent(activity.prefs.value.themeMode) { ScreenContent(1, activity, statusBarColor, type) }
}

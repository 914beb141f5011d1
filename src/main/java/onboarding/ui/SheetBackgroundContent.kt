/*
 * Draws the screen behind the bottom sheet as a box filled with the theme's screen background
 * colour and anchored at the top start. The activity supplies its contents.
 */
package onboarding.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import com.pelsanix.linkprotector.core.onboardingandpermissions.view.PermissionsCheckerActivity
import theme.screenBackground

@Composable
fun SheetBackgroundContent(activity: PermissionsCheckerActivity) {
    Box (
        modifier = Modifier.background(
            MaterialTheme.colors.screenBackground
        ),
        contentAlignment = Alignment.TopStart,
    ) {

        // Because this runs inside the Box, the activity's content is placed at the top start.
        activity.showContent()
    }
}

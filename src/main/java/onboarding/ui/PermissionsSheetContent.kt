/*
 * Draws the body of the permissions bottom sheet as a full-width column with a gradient outline
 * and a themed fill. The contents come from the activity. PermissionsSheetLambda passes this
 * composable as the sheet's content slot.
 */
package onboarding.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import app.detection.ui.AppColors
import com.pelsanix.linkprotector.core.onboardingandpermissions.view.PermissionsCheckerActivity

@Composable
fun PermissionsSheetContent(activity: PermissionsCheckerActivity) {
    // The border and background use the same shape, rounded 30dp at the top and square at the
    // bottom, so the outline follows the fill's upper edge. The padding is 24dp at the sides and
    // 40dp at the top and bottom.
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .border(
                1.dp,
                Brush.linearGradient(
                    listOf(AppColors.gradientStart, AppColors.gradientEnd)
                ),
                RoundedCornerShape(30.dp, 30.dp, 0.dp, 0.dp)
            )
            .background(
                AppColors.sheetBackground(MaterialTheme.colors),
                RoundedCornerShape(30.dp, 30.dp, 0.dp, 0.dp)
            )
            .padding(24.dp, 40.dp, 24.dp, 40.dp),

        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ){

        // Runs inside the Column's scope, so whatever the activity emits is stacked from the top
        // and aligned to the start.
        activity.showStatusIcon()

    }
}

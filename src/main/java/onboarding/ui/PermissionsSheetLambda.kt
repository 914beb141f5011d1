/*
 * Builds the permissions bottom sheet for the activity. Mode 0 applies the saved language and
 * creates the sheet state. It then opens the sheet when the view model reports PERMISSION, and
 * hands the sheet and background slots to BrowserBottomSheet. Any other mode wraps the same work
 * in AppTheme first.
 */
package onboarding.ui

import android.content.res.Configuration
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import app.aldezo.BrowserBottomSheet
import app.ui.ScreenEventHandler
import com.pelsanix.linkprotector.core.onboardingandpermissions.view.PermissionsCheckerActivity
import com.pelsanix.linkprotector.core.onboardingandpermissions.viewmodel.PermissionBottomSheet
import java.util.Locale
import theme.AppTheme

@Composable
fun PermissionsSheetLambda(mode : Int, activity: PermissionsCheckerActivity) {

    // Only mode 0 does the work; every other value goes through the else branch, which calls back
    // with 0.
    when (mode) {
        0 -> {
            val context = LocalContext.current
            // Apply the saved app language to the context's resources
            val newLocale = Locale(activity.prefs.language2)
            val resources = context.resources
            val config = Configuration(resources.configuration)
            context.createConfigurationContext(resources.configuration)
            // Locale.setDefault changes the process-wide default, not just this context, so later
            // locale-dependent formatting also uses the saved language.
            Locale.setDefault(newLocale)
            config.setLocale(newLocale)
            context.resources.updateConfiguration(config, resources.displayMetrics)

            val coroutineScope = rememberCoroutineScope()
            // The scope is stored on the activity, and showSheet below reads it back from there,
            // so both use the same composition-bound scope.
            activity.coroutineScope = coroutineScope

            // Each requested state change is passed to ScreenEventHandler with kind 6, and its
            // result is cast to Boolean. A false result keeps the sheet in its current state.
            val sheetState = rememberModalBottomSheetState(
                initialValue = ModalBottomSheetValue.Hidden,
                confirmValueChange = { ScreenEventHandler(activity, 6)(it) as Boolean },
                skipHalfExpanded = true,
            )
            // showCard sets PERMISSION; kind 6 sets NONE again once the sheet is hidden.
            val sheetShown = activity.viewModel.bottomSheetState.collectAsState().value
            // The effect restarts whenever the collected value changes. Only PERMISSION opens the
            // sheet; other values do not hide it from here.
            LaunchedEffect(sheetShown) {
                if (sheetShown == PermissionBottomSheet.PERMISSION) sheetState.show()
            }

            BrowserBottomSheet().apply {
                showSheet(
                    sheetState,
                    activity.coroutineScope,
                    { PermissionsSheetContent(activity) },
                    { SheetBackgroundContent(activity) }
                )
            }
        }

        else -> AppTheme(themeMode = activity.prefs.themeMode) {
            // The recursion stops after one step because the mode 0 branch never calls back.
            PermissionsSheetLambda(0, activity)
        }
    }
}

/*
 * Builds the Compose content of RealtimeDetectionActivity. It first applies the stored language to
 * the resources. It then sets the system bar controller, coroutine scope and bottom-sheet state as
 * activity fields before drawing the sheet. The sheet call reads the scope and state back from
 * those fields, so the assignments must come first.
 */
package app.detection.ui

import android.content.res.Configuration
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.platform.LocalContext
import app.aldezo.BrowserBottomSheet
import androidx.activity.compose.BackHandler
import systembar.SystemBarController
import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity
import java.util.Locale

internal class DetectionScreenContent(
    private val activity: RealtimeDetectionActivity,
) {
    @Composable
    operator fun invoke() {
        val context = LocalContext.current
        val languageCode = activity.prefs.language2
        context.apply {
            val resources = resources
            // The stored language code becomes both the process default Locale and the resources'
            // locale. This step runs again on every recomposition.
            val locale = Locale(languageCode)
            val config = Configuration(resources.configuration)
            createConfigurationContext(resources.configuration)
            Locale.setDefault(locale)
            config.setLocale(locale)
            this.resources.updateConfiguration(config, resources.displayMetrics)
        }
        activity.statusBarState = SystemBarController(activity.window)

        val scope = rememberCoroutineScope()
        activity.sheetScope = scope

        BackHandler(onBack = RealtimeDetectionLambda(activity, 1))

        // With skipHalfExpanded set, the sheet only moves between Hidden and Expanded.
        val sheetState = rememberModalBottomSheetState(ModalBottomSheetValue.Hidden, skipHalfExpanded = true)
        activity.sheetState = sheetState

        // The state and scope passed here are read back from the activity fields assigned just
        // above.
        BrowserBottomSheet().showSheet(
            activity.sheetState,
            activity.sheetScope,
            { RealtimeDetectionContent(0, activity)() },
            { RealtimeDetectionScreen(activity)() },
        )
    }
}

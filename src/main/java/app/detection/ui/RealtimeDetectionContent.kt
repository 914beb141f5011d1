/*
 * Chooses composable content by kind. Kind 0 reads target as a RealtimeDetectionActivity and
 * reacts to its sheetType flow, collected as Compose state, so each new value recomposes and
 * re-runs these checks. Any other kind treats target as a composable lambda and invokes it.
 */
package app.detection.ui

import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import app.aldezo.BrowserPicker
import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity
import review.InAppReviewDialog
import com.pelsanix.linkprotector.core.detection.viewmodel.SourceMode as SheetType

internal class RealtimeDetectionContent(
    private val kind: Int,
    private val target: Any,
) {
    @Composable
    operator fun invoke() {
        when (kind) {
            0 -> {
                val activity = target as RealtimeDetectionActivity

                val state =
                    activity.viewModel.sheetType.collectAsState()
                val isReview = state.value is SheetType
                val value = state.value
                // With no reviewInfo yet, only the reviewRequested flag is set and nothing is
                // drawn in this pass.
                if (state.value == SheetType.REVIEW) {
                    // Show the review prompt once review info is available, otherwise mark it as requested
                    val reviewInfo = activity.reviewInfo
                    if (reviewInfo != null) {
                        // The dialog receives the activity, a RealtimeDetectionCallback built with
                        // kind 0, the review manager and the non-null reviewInfo.
                        InAppReviewDialog(
                            activity,
                            RealtimeDetectionCallback(activity, 0),
                            activity.reviewManager,
                            reviewInfo
                        ).Show()
                    } else {
                        activity.reviewRequested = true

                    }
                }

                // This is a separate check rather than an else branch. Because state.value can
                // equal only one constant, at most one of the two sheets is shown per composition.
                if (state.value == SheetType.BROWSER_LIST) {
                    // The picker takes the activity's sheet scope and state, its package manager,
                    // its url and browser list, and its openURLInGivenBrowser as the selection
                    // handler.
                    BrowserPicker().display(
                        coroutineScope = activity.sheetScope,
                        sheetState = activity.sheetState,
                        packageManager = activity.packageManager,
                        urlSource = activity.url,
                        openURLInGivenBrowser = activity::openURLInGivenBrowser,
                        browsers = activity.browsers,
                    )
                }
            }

            else -> {
                // The cast is unchecked, so a target that is not a composable lambda fails here at
                // runtime.
                @Suppress("UNCHECKED_CAST")
                (target as @Composable () -> Unit)()
            }
        }
    }
}

package review

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManager

/** The Play in-app review flow, launched once when shown; [onDismiss] runs when it ends. */
class InAppReviewDialog(
    private val activity: Activity,
    private val onDismiss: () -> Unit,
    private val reviewManager: ReviewManager,
    private val reviewInfo: ReviewInfo
) {
    @Composable
    fun Show() {
        LaunchedEffect(reviewInfo) {
            reviewManager.launchReviewFlow(activity, reviewInfo)
                .addOnCompleteListener { onDismiss() }
        }
    }
}

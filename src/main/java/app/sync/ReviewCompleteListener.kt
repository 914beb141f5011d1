/*
 * Completes the review-info request. On success it stores the result in the shared box that
 * RatingSubmitListener reads. If the user has already submitted a high rating, it launches the
 * review dialog at once, and it calls requestReview in either case. On failure it logs the
 * exception.
 */
package app.sync

import android.util.Log
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import app.data.AppTaskAdapter
import app.review.ReviewInfo
import kotlin.jvm.internal.Ref

class ReviewCompleteListener(
    val reviewInfo: Ref.ObjectRef<Any?>,
    val isReviewRequested: Ref.BooleanRef,
    val manager: AppTaskAdapter,
    val activity: BaseActivity
) : OnCompleteListener<Any?> {
    override fun onComplete(task: Task<Any?>) {
        if (task.isSuccessful) {
            reviewInfo.element = task.result

            // True only when the submit button was pressed while the info was still missing.
            if (isReviewRequested.element) {
                manager.launchConfirmationDialog(activity, reviewInfo.element as ReviewInfo)
            }

            manager.requestReview(
            )
        } else {
            Log.e("ContentValues", "showUserReviewDialog: ", task.exception)
        }
    }
}

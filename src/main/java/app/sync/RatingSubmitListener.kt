/*
 * Handles the submit button of the rating dialog. With no star chosen it shows a toast and leaves
 * the dialog open. Otherwise it logs the rating, closes the dialog and records in preferences that
 * the user rated the app. Ratings of 1 to 3 open the contact screen, and ratings of 4 or 5 launch
 * the in-app review. The IntRef, ObjectRef and BooleanRef boxes are shared with
 * ReviewCompleteListener, so a review requested before its info has loaded is launched once the
 * info arrives.
 */
package app.sync

import android.app.Dialog
import android.content.Intent
import android.view.View
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.contactus.view.ContactUsActivity
import app.data.AppTaskAdapter
import app.detection.ui.CallbackAdapter
import app.dialog.DialogCompleteListener
import app.registry.ComponentDispatcher
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import app.notifications.NotificationHelper
import app.review.ReviewInfo
import kotlin.jvm.internal.Ref

class RatingSubmitListener(
    val userSelectedRating: Ref.IntRef,
    val activity: BaseActivity,
    val dialog: Dialog,
    val reviewInfo: Ref.ObjectRef<Any?>,
    private val manager: AppTaskAdapter,
    private val isReviewRequested: Ref.BooleanRef
) :
    View.OnClickListener {
    override fun onClick(view: View?) {
        val rating = userSelectedRating.element
        // A value of 0 means no star has been selected yet.
        if (rating == 0) {
            NotificationHelper.showToast(
                activity,
                activity.getString(R.string.please_select_rating)
            )
            return
        }

        // The event name is built from the rating, so 3 becomes STAR_3. valueOf throws if no
        // constant has that name.
        AnalyticsLogger.log(AnalyticsEvent.valueOf("STAR_$rating"))

        dialog.dismiss()
        // apply() writes the flag asynchronously and does not wait for it to be saved.
        activity.getPrefs().getEditor().putBoolean("USER_RATED_APP", true).apply()

        if (userSelectedRating.element < 4) {

            // The chosen rating travels to the contact screen as the REVIEW_RATING extra.
            dialog.context.startActivity(
                Intent(
                    activity.applicationContext,
                    ContactUsActivity::class.java
                ).apply { putExtra("REVIEW_RATING", userSelectedRating.element) })
        } else {
            // Review info is present only after ReviewCompleteListener has stored a successful
            // result.
            reviewInfo.element?.let {
                manager.launchConfirmationDialog(activity, it as ReviewInfo)
                    .addOnSuccessListener(CallbackAdapter(ScreenCallback(0), 11))
                    .addOnFailureListener(ComponentDispatcher(15))
                    .addOnCompleteListener(
                        DialogCompleteListener(
                            dialog,
                            27
                        )
                    )
            } ?: run {
                // Leaves a marker so that ReviewCompleteListener launches the review dialog as
                // soon as its request succeeds.
                isReviewRequested.element = true
            }
        }
    }
}

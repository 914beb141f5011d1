/*
 * Turns one set of inputs into a single click callback by keeping them in untyped fields and
 * branching on an integer mode inside invoke. The scan-details constructor stores the activity,
 * the scan response and a URL state, and invoke opens the links list screen with the links or
 * handles serialized as JSON. The rating constructor fixes the mode at 2. Its invoke checks the
 * star choice, records the rating, and then routes to the contact screen or to the in-app review
 * flow.
 */
package app.detection.ui

import android.app.Activity
import android.content.Intent
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import app.rating.RateAppDialog
import app.notifications.NotificationHelper.showToast
import com.google.gson.Gson
import com.pelsanix.linkprotector.core.contactus.view.ContactUsActivity
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.ScanUrlResponse
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity
import com.pelsanix.linkprotector.core.detection.view.LinksListActivity

/**
 * Click handler shared by the links / social buttons of the scan details (modes 0 and 1)
 * and the submit button of the rating dialog (mode 2).
 */
class ActionClickHandler private constructor(
    private val mode: Int,
    private val state: MutableState<*>,
    private val target: Any,
    private val extra: Any,
) : () -> Unit {

    /**
     * The do-not-ask flag becomes the shared state field, and the star state goes into extra.
     */
    constructor(
        doNotAskCheck: MutableState<Boolean>,
        dialog: RateAppDialog,
        selectedStar: MutableState<Int>,
    ) : this(2, doNotAskCheck, dialog, selectedStar)

    /**
     * The caller's mode is kept as given, and the URL state fills the state field.
     */
    constructor(
        activity: DetailedScanViewActivity,
        response: ScanUrlResponse,
        urlState: MutableState<String>,
        mode: Int,
    ) : this(mode, urlState, activity, response)

    override fun invoke() {
        when (mode) {
            0, 1 -> {
                val activity = target as DetailedScanViewActivity
                val response = extra as ScanUrlResponse
                val intent = Intent(activity, LinksListActivity::class.java).apply {
                    // Uses the second warning-colour entry, so a response with fewer than two
                    // entries throws here.
                    putExtra("color", response.warningColors.warningColors[1].backgroundColor)
                    // The list is sent as a JSON string, so the receiving screen has to parse it
                    // back into the same shape.
                    putExtra("links", Gson().toJson(if (mode == 1) response.metadata.social.handles else response.metadata.links))
                    putExtra("IS_SOCIAL", mode == 1)
                    putExtra("URL", state.value as String?)
                }
                activity.startActivity(intent)
            }
            else -> {
                val dialog = target as RateAppDialog
                val selectedStar = extra as State<*>
                val activity = dialog.activity as Activity
                // Zero stars with the box unchecked only shows a toast and leaves the dialog open.
                // Zero stars with the box checked goes on to close the dialog and record nothing.
                if ((selectedStar.value as Int) == 0 && !(state.value as Boolean)) {
                    val string = activity.getString(2131952229)
                    showToast(activity, string)
                } else {
                    dialog.onShowDialogChange(false)
                    if (!(state.value as Boolean)) {
                        // The rated flag is written before routing, whichever way the rating goes.
                        dialog.prefs.editor().putBoolean("USER_RATED_APP", true).apply()
                        // valueOf throws for a name the enum lacks, so only 1 to 5 are turned into
                        // STAR_1 to STAR_5.
                        if ((selectedStar.value as Int) in 1..5) {
                            AnalyticsLogger.logEvent(AnalyticsEvent.valueOf("STAR_" + (selectedStar.value as Int)))
                        }
                        // Example: 3 stars logs STAR_3 and opens the contact screen with 3 as the
                        // rating, while 4 or 5 stars go to the review flow.
                        if ((selectedStar.value as Int) < 4) {
                            // Low ratings are sent to the contact form instead of the store review
                            val intent = Intent(activity, ContactUsActivity::class.java)
                            intent.putExtra("REVIEW_RATING", selectedStar.value as Int)
                            activity.startActivity(intent)
                            dialog.onShowDialogChange(false)
                        } else {
                            // The dialog is hidden again once the review task completes, whether
                            // it succeeded or failed.
                            val task = dialog.reviewManager.launchReviewFlow(activity, dialog.reviewInfo)
                            task.addOnSuccessListener { }
                                .addOnFailureListener { }
                                .addOnCompleteListener { dialog.onShowDialogChange(false) }
                        }
                    }
                }
            }
        }
    }
}

/*
 * Runs one of six UI actions picked by an integer id, with action and eventHolder carrying
 * whatever objects that branch casts them to. The branches retry a failed scan, open the article
 * view for a scan result, rescan when a shared reference holds a value, start another activity
 * from the DalneRix screen, pass values to a string callback, or show a permission card from a
 * coroutine. Callers must pair each id with matching types, because every cast is checked only
 * when invoke runs, and a mismatch throws ClassCastException then.
 */
package app.detection.ui

import android.content.Intent
import com.pelsanix.linkprotector.base.data.ApiFailed
import com.pelsanix.linkprotector.core.detection.payload.scanurl.request.ScanUrlRequest
import com.pelsanix.linkprotector.core.detection.payload.scanurl.request.UrlModel
import com.pelsanix.linkprotector.core.detection.payload.scanurl.response.ScanUrlResponse
import com.pelsanix.linkprotector.core.detection.view.ArticleViewActivity
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity
import com.pelsanix.linkprotector.core.detection.view.RealtimeDetectionActivity
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixActivity
import com.pelsanix.linkprotector.core.onboardingandpermissions.view.PermissionsCheckerActivity
import onboarding.ui.LottieTitleDescPagerFragment
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import com.pelsanix.linkprotector.core.onboardingandpermissions.viewmodel.PermissionCardType
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref

/**
 * Ids 0 to 4 select a branch; every other id, including negatives, falls through to the permission
 * card branch.
 */
class ActivityActionLambda(
        private val id: Int,
        private val action: Any?,
        private val eventHolder: Any,
): Function0<Unit> {

    /**
     * Shorthand for id 1: the result becomes the action and the activity becomes the event holder,
     * so invoke opens the article view.
     */
    constructor(result: ScanUrlResponse, activity: DetailedScanViewActivity) : this(1, result, activity)

    override fun invoke() {
        when(id) {
            0 -> {
                // A null ApiFailed turns the whole branch into a no-op.
                val holder = action as ApiFailed?

                val failure = eventHolder as DetailedScanViewActivity

                // Retries the scan after a failed request and clears the failure
                if(holder != null)
                    with(failure) {
                        viewModel.scan(
                            ScanUrlRequest(
                                true,
                                arrayListOf(UrlModel(
                                    200,
                                    url
                                ))
                            ),
                            prefs.verifyAccess(),
                            null
                        )

                        // A new ApiFailed instance replaces the current failure value only after
                        // the retry request has been made.
                        viewModel.failureFlow.value = ApiFailed()
                    }
            }
            1 -> {
                val result = action as ScanUrlResponse

                val activity = eventHolder as DetailedScanViewActivity

                with(activity) {
                    AnalyticsLogger.log(AnalyticsEvent.READ_ARTICLE)

                    // The extra keys are case-sensitive strings, so the receiving screen has to
                    // read exactly scanId, TITLE and URL.
                    startActivity(Intent(this, ArticleViewActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        putExtra("scanId", result.scanId)
                        putExtra("TITLE", result.metadata.title)
                        putExtra("URL", url)
                    })
                }
            }

            2 -> {
                // Ref.ObjectRef is a mutable box shared with the code that created it, so element
                // is read when invoke runs, not when this object was built.
                var holder = action as Ref.ObjectRef<*>

                var activity = eventHolder as RealtimeDetectionActivity

                with(activity) {
                    if(holder.element != null)
                        rescanUrl()
                }
            }

            3 -> {
                val stateAware = action as DalneRixActivity

                val intent = eventHolder as Intent

                stateAware.apply {
                    // The intent is started first, then the sheet is dismissed and pendingUrl is
                    // overwritten, and the exit is logged last.
                    startActivity(intent)
                    stateAware.uiState.dismiss()
                    uiState.pendingUrl = ""
                    AnalyticsLogger.log(AnalyticsEvent.LEFT_INCOGNITO_TO_OTHER_APP)
                }
            }

            4 -> {
                val callback = action as (String, String) -> Unit

                val pagerFragment = eventHolder as LottieTitleDescPagerFragment

                // The callback gets the fragment's argument first, then the default browser's package
                // name.
                with(pagerFragment) { callback(argument, packageUtils.getDefaultBrowser().first) }
            }

            else -> {
                val updateAction = action as PermissionsCheckerActivity

                with(updateAction) {
                    // invoke does not wait for the launched coroutine, so it can return before
                    // showCard has run.
                    coroutineScope.launch {
                        showCard(eventHolder as PermissionCardType)
                    }
                }
            }
        }
    }
}

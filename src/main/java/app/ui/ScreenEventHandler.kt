/*
 * Packs many small screen and service callbacks into one function object, chosen by the kind given
 * at construction. Kinds 0 to 16 each cast target and argument to the types that branch expects;
 * any other kind goes to the URL-interceptor branch. A kind paired with the wrong target or
 * argument type fails with ClassCastException at the cast. Most branches return Unit, but kind 3
 * returns the AdView, kind 6 returns true and kind 9 returns the built database. Kinds 4, 8, 11,
 * 12 and 16 share one loader rule and differ only in the activity type.
 */
package app.ui

import com.pelsanix.linkprotector.R
import android.content.Context
import android.content.Intent
import android.widget.Toast
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.unit.IntSize
import androidx.navigation.fragment.findNavController
import androidx.room.Room
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import app.di2.DefaultTagCallback
import app.detection.ui.IndexedItemGetter
import app.detection.ui.LazyItemRenderer
import app.detection.ui.sheetVisibility
import com.pelsanix.linkprotector.core.onboardingandpermissions.viewmodel.PermissionBottomSheet
import vision.barcode.camera.BarcodeAnalyzer
import app.sitemanager.data.SiteManagerViewModel
import app.state.StatusViewModel
import app.sync.BaseActivity
import app.timer.ResendTimer
import app.url.UrlMatcher
import app.notifications.NotificationHelper
import com.google.android.gms.ads.AdView
import com.google.mlkit.vision.barcode.common.Barcode
import com.pelsanix.linkprotector.base.data.LoaderQueueData
import com.pelsanix.linkprotector.core.auth.model.payload.otp.response.SendOtpResponse
import com.pelsanix.linkprotector.core.auth.view.fragments.AuthGetEmailFragment
import com.pelsanix.linkprotector.core.auth.view.fragments.OTPFragment
import com.pelsanix.linkprotector.core.bulkdetect.view.BulkDetectActivity
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixSettingsActivity
import com.pelsanix.linkprotector.core.onboardingandpermissions.view.PermissionsCheckerActivity
import com.pelsanix.linkprotector.core.qrscanner.view.QRScannerActivity
import com.pelsanix.linkprotector.core.settings.view.SettingsActivity
import com.pelsanix.linkprotector.core.sitemanager.view.SiteBlockerWarningActivity
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper
import com.pelsanix.linkprotector.feature.services.UrlInterceptorService
import com.pelsanix.linkprotector.network.payload.BaseResponse
import kotlinx.coroutines.launch
import org.kodein.di.bindings.NoArgBindingDI
import org.kodein.di.instance

/**
 * Shared single-argument callback; [kind] selects which screen's handler runs on [target].
 */
@Suppress("UNCHECKED_CAST")
class ScreenEventHandler(private val target: Any?, private val kind: Int) : (Any?) -> Any? {

    /** Performs the system [action] through the accessibility service this handler was made for. */
    fun updateStateById(action: AppAction) {
        (target as android.accessibilityservice.AccessibilityService).performGlobalAction(action.id)
    }

    /**
     * Since target and kind are fixed per instance, every call on one instance runs the same
     * branch, and the caller must pass that branch's argument type.
     */
    override fun invoke(argument: Any?): Any? {
        return when (kind) {
            0 -> {
                val coordinates = argument as LayoutCoordinates
                val state = target as MutableState<IntSize>
                // Kind 0 copies the measured size of the laid-out element into the state, so
                // anything reading that state sees the new size.
                state.value = coordinates.size
                Unit
            }
            1 -> {
                val scope = argument as LazyListScope
                val state = target as State<ArrayList<*>>
                // The list is read from the state once, so the item count and the getter both use
                // the same snapshot. The renderer also gets the state itself.
                val value: List<*> = state.value
                val renderer = LazyItemRenderer(value, state, 0)
                // This emits one lazy item per element with a null key, so items are identified by
                // position: a list of 3 gives items 0, 1 and 2.
                scope.items(value.size, null, IndexedItemGetter(value, 0)) { index -> renderer(this, index) }
                Unit
            }
            2 -> {
                val booleanValue = argument as Boolean
                val activity = target as DetailedScanViewActivity
                // sheetVisibility runs inside a coroutine launched on the activity's
                // coroutineScope, so this callback returns before that work finishes.
                activity.coroutineScope.launch { sheetVisibility(booleanValue, activity) }
                Unit
            }
            3 -> {
                // Kind 3 ignores the argument and returns the target itself as the AdView.
                target as AdView
            }
            4 -> {
                val data = argument as LoaderQueueData
                val activity = target as DalneRixSettingsActivity
                data.endpoint
                // The loader rule is that a non-empty queue shows the loader, and an empty one
                // hides it and passes isFromError along. For example, a queue of size 2 calls
                // showLoader, and size 0 calls hideLoader(activity, data.isFromError).
                if (data.queue.size != 0) {
                    data.endpoint
                    BaseActivity.showLoader(activity)
                } else {
                    data.endpoint
                    BaseActivity.hideLoader(activity, data.isFromError)
                }
                Unit
            }
            5 -> {
                val value = argument as Boolean
                (target as StatusViewModel).statusLiveData.postValue(value)
                Unit
            }
            6 -> {
                val value = argument as ModalBottomSheetValue
                val activity = target as PermissionsCheckerActivity
                // Only the Hidden value resets the sheet to NONE. The branch still returns true
                // for every value, including the ones that do not reset it.
                if (value == ModalBottomSheetValue.Hidden) {
                    activity.viewModel.bottomSheetState.value = PermissionBottomSheet.NONE
                }
                true
            }
            7 -> {
                val list = argument as List<*>
                val analyzer = target as BarcodeAnalyzer
                // Only the first detected barcode is examined, and an empty list does nothing.
                if (list.size > 0) {
                    val url = (list[0] as Barcode).url
                    // A barcode without a URL payload shows the "Invalid QR" toast. A URL payload
                    // whose url string is null does nothing at all.
                    if (url != null) {
                        val scannedUrl = url.url
                        if (scannedUrl != null) {
                            val activity = analyzer.listener as QRScannerActivity
                            val intent = Intent()
                            intent.putExtra("ACTIVITY_FOR_RESULT", QRScannerActivity::class.java.name)
                            val result = UrlMatcher().match(scannedUrl)
                            // Only a URL that UrlMatcher accepts sets a result and finishes the
                            // activity. Otherwise nothing is set and the activity stays open.
                            if (result.isMatch) {
                                intent.putExtra("QR_SCANNED_URL", result.url)
                                // -1 is Activity.RESULT_OK. The intent carries the matched URL
                                // and, under ACTIVITY_FOR_RESULT, the scanner activity's class
                                // name.
                                activity.setResult(-1, intent)
                                // isScanHandled makes the completion event log once, even if more
                                // detections arrive before finish takes effect.
                                if (!activity.isScanHandled) {
                                    AnalyticsLogger.logEvent(AnalyticsEvent.QR_SCAN_COMPLETE)
                                }
                                activity.isScanHandled = true
                                activity.finish()
                            }
                        }
                    } else {
                        Toast.makeText(analyzer.context, "Invalid QR", Toast.LENGTH_SHORT).show()
                    }
                }
                Unit
            }
            8 -> {
                val data = argument as LoaderQueueData
                val activity = target as QRScannerActivity
                data.endpoint
                if (data.queue.size != 0) {
                    data.endpoint
                    BaseActivity.showLoader(activity)
                } else {
                    data.endpoint
                    BaseActivity.hideLoader(activity, data.isFromError)
                }
                Unit
            }
            9 -> {
                val binding = argument as NoArgBindingDI<*>
                val roomCallback = target as DefaultTagCallback
                System.currentTimeMillis()
                // Kind 9 builds the Room database, taking the Context from the DI binding, and
                // returns it as the result of invoke. With fallbackToDestructiveMigration, a
                // schema version change that has no migration recreates the tables and loses the
                // stored rows. The callback is attached to every database built here.
                val helper = Room.databaseBuilder(
                    binding.instance<Context>(),
                    DatabaseHelper::class.java,
                    "LinkProtector_Local_Database"
                ).fallbackToDestructiveMigration().addCallback(roomCallback).build()
                System.currentTimeMillis()
                helper
            }
            10 -> {
                val value = argument as Boolean?
                (target as BaseActivity).baseViewModel.onStatusChanged(value)
                Unit
            }
            11 -> {
                val data = argument as LoaderQueueData
                val activity = target as SettingsActivity
                data.endpoint
                if (data.queue.size != 0) {
                    data.endpoint
                    BaseActivity.showLoader(activity)
                } else {
                    data.endpoint
                    BaseActivity.hideLoader(activity, data.isFromError)
                }
                Unit
            }
            12 -> {
                val data = argument as LoaderQueueData
                val activity = target as SiteBlockerWarningActivity
                data.endpoint
                if (data.queue.size != 0) {
                    data.endpoint
                    BaseActivity.showLoader(activity)
                } else {
                    data.endpoint
                    BaseActivity.hideLoader(activity, data.isFromError)
                }
                Unit
            }
            13 -> {
                val set = argument as ArrayList<String>?
                val viewModel = target as SiteManagerViewModel
                // The sync marker is consumed: when present, sites are fetched and the marker
                // removed, so a later call with the same list does not fetch again.
                // ArrayList.remove drops only the first occurrence, so a duplicate marker triggers
                // one more fetch. A null list or a missing marker does nothing.
                if (set != null && set.contains("data/syncSites")) {
                    viewModel.fetchAllSites()
                    set.remove("data/syncSites")
                }
                Unit
            }
            14 -> {
                val map = argument as HashMap<String, Pair<*, *>>
                val fragment = target as AuthGetEmailFragment
                // The sendOtp entry counts as a success only with responseCode 200, non-null data
                // and status true. A success navigates to the OTP screen and removes the entry so
                // it is not handled twice. status false shows desc as a toast, and any other code
                // or null data goes to handleApiError with desc as the message. In both failure
                // cases the entry stays in the map.
                if (map.containsKey("auth/sendOtp")) {
                    val response = map["auth/sendOtp"]?.second as BaseResponse<List<SendOtpResponse>>
                    if (response.responseCode == 200 && response.data != null) {
                        if (response.status) {
                            val data = response.data
                            fragment.findNavController().navigate(R.id.action_email_to_otp)
                            map.remove("auth/sendOtp")
                        } else {
                            NotificationHelper.showToast(fragment.parentActivity, response.desc)
                        }
                    } else {
                        BaseActivity.handleApiError(
                            fragment.parentActivity,
                            response.responseCode,
                            Exception(response.desc),
                            fragment.binding.root
                        )
                    }
                }
                Unit
            }
            15 -> {
                val map = argument as HashMap<String, Pair<*, *>>
                val fragment = target as OTPFragment
                // Kind 15 uses the same three checks as kind 14. On success it shows a string
                // resource as a toast, restarts the countdown on tvResendOtp for 45,000 ms (45 s),
                // and removes the entry. On failure it leaves the entry in place.
                if (map.containsKey("auth/sendOtp")) {
                    val response = map["auth/sendOtp"]?.second as BaseResponse<List<SendOtpResponse>>
                    if (response.responseCode == 200 && response.data != null) {
                        if (response.status) {
                            val data = response.data
                            val activity = fragment.parentActivity
                            val string = fragment.parentActivity.getString(2131952204)
                            NotificationHelper.showToast(activity, string)
                            val resendView = fragment.binding.tvResendOtp
                            ResendTimer.start(resendView, 45000L)
                            map.remove("auth/sendOtp")
                        } else {
                            NotificationHelper.showToast(fragment.parentActivity, response.desc)
                        }
                    } else {
                        BaseActivity.handleApiError(
                            fragment.parentActivity,
                            response.responseCode,
                            Exception(response.desc),
                            fragment.binding.root
                        )
                    }
                }
                Unit
            }
            16 -> {
                val data = argument as LoaderQueueData
                val activity = target as BulkDetectActivity
                data.endpoint
                if (data.queue.size != 0) {
                    data.endpoint
                    BaseActivity.showLoader(activity)
                } else {
                    data.endpoint
                    BaseActivity.hideLoader(activity, data.isFromError)
                }
                Unit
            }
            else -> {
                // This branch takes any kind outside 0 to 16. It hands the URL to the service with
                // the service's current source, then dismisses the shared overlay only if one is
                // set.
                val url = argument as String
                val service = target as UrlInterceptorService
                service.handleUrl(url, service.currentSource)
                UrlInterceptorService.overlay?.dismiss()
                Unit
            }
        }
    }
}

/*
 * Acts as the callback a SplashActivity uses for loader and activation results, with the mode
 * fixed when the handler is built. Loader updates show or dismiss the loading indicator depending
 * on queue size. Activation results come as a map keyed by endpoint, where each value is a Pair of
 * status code and payload. A successful activation saves state and opens HomeActivity. A failure
 * changes the splash texts and adds an action button.
 */
package app.splash

import android.content.Intent
import android.os.Build
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.base.data.LoaderQueueData
import com.pelsanix.linkprotector.core.home.view.HomeActivity
import com.pelsanix.linkprotector.core.splash.model.activate.response.ActivationResponse
import com.pelsanix.linkprotector.core.splash.view.SplashActivity
import com.pelsanix.linkprotector.network.payload.BaseResponse
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import app.detection.ui.ClickDispatcher
import app.favorites.handlers.DialogClickListener
import app.notifications.NotificationHelper
import app.sync.BaseActivity
import app.util2.fadeIn
import app.util2.fadeOut
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// Modes 0 and 1 handle loader queue updates, mode 2 handles the activation result
// and any other mode handles a failed activation request.
class SplashResultHandler(private val splashActivity: SplashActivity, private val mode: Int) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        when (mode) {
            0, 1 -> {
                p1 as LoaderQueueData
                p1.endpoint
                // A non-empty queue means requests are still pending. Only once the queue is empty
                // is loading dismissed, and isFromError is passed along.
                if (p1.queue.size != 0) {
                    p1.endpoint
                    BaseActivity.showLoading(splashActivity)
                } else {
                    p1.endpoint
                    BaseActivity.dismissLoading(splashActivity, p1.isFromError)
                }
            }
            2 -> {
                p1 as HashMap<*, *>
                splashActivity.viewModel
                // Only the "auth/activate" entry is handled, and a map without it leaves the
                // screen unchanged.
                if (p1.containsKey("auth/activate")) {
                    val response = p1["auth/activate"] as Pair<*, *>?
                    if (response != null && (response.first as Number).toInt() == 200) {
                        val response = p1["auth/activate"] as Pair<*, *>?
                        val apiResponse = response?.second as BaseResponse<ActivationResponse>
                        // On success, saves the activation data, the activated flag and the config
                        // before logging the event and leaving the splash screen.
                        if (apiResponse.status && apiResponse.data != null) {
                            splashActivity.prefs.saveActivation(apiResponse.data!!)
                            splashActivity.prefs.markActivated()
                            splashActivity.prefs.saveConfig(apiResponse.data!!.config)

                            AnalyticsLogger.logEvent(AnalyticsEvent.APP_ACTIVATION)

                            splashActivity.lifecycleScope.launch {
                                // Below Android 12 (S) it waits 700 ms before opening
                                // HomeActivity. On S and later it opens at once. finish then takes
                                // the splash screen off the back stack.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) delay(700)
                                splashActivity.startActivity(
                                    Intent(
                                        splashActivity,
                                        HomeActivity::class.java
                                    )
                                )
                                splashActivity.finish()
                            }
                        } else if (apiResponse.responseCode == 203) {
                            // A 203 code means the app is not activated: an error is shown, the
                            // init text is swapped for the unactivated message, and an action
                            // labelled with the app name appears.
                            BaseActivity.showErrorMessage(splashActivity, apiResponse.responseCode, Exception(""), splashActivity.binding.root as ConstraintLayout)
                            splashActivity.binding.run {

                                tvMessage.text = splashActivity.getString(R.string.link_protector_unactivated_error)
                                tvInit.fadeOut()
                                tvMessage.fadeIn()
                                tvAction.text = splashActivity.getString(R.string.app_name)
                                tvAction.fadeIn()
                                tvAction.setOnClickListener(
                                    ClickDispatcher(
                                        splashActivity,
                                        18
                                    )
                                )
                            }
                        } else {
                            // Any other unsuccessful body shows the server's desc text as a toast.
                            NotificationHelper.showToast(splashActivity, apiResponse.desc)
                        }
                    } else {
                        // Runs when the code is not 200 or the entry is null, and shows a generic
                        // error with code -1.
                        BaseActivity.showErrorMessage(splashActivity, -1, Exception(""), splashActivity.binding.root as ConstraintLayout)
                    }
                }
            }
            else -> {
                // Failure mode: loading is dismissed with the error flag set, then the pair's code
                // and exception are passed to the error display.
                p1 as HashMap<*, *>
                BaseActivity.dismissLoading(splashActivity, true)
                if (p1.containsKey("auth/activate")) {
                    val response = p1["auth/activate"] as Pair<*, *>?
                    BaseActivity.showErrorMessage(splashActivity, response?.first as Int?, (p1["auth/activate"] as Pair<*, *>?)?.second as Exception?, splashActivity.binding.root as ConstraintLayout)
                    splashActivity.binding.run {

                        tvMessage.text = splashActivity.getString(R.string.something_went_wrong)
                        tvInit.fadeOut()
                        tvMessage.fadeIn()
                        tvAction.text = splashActivity.getString(R.string.retry)
                        tvAction.fadeIn()
                        // The retry button's listener receives this handler and the button itself.
                        val dl = DialogClickListener(
                            splashActivity,
                            this,
                            3,
                            tvAction
                        )
                        tvAction.setOnClickListener(dl)
                    }
                }
            }
        }
    }
}

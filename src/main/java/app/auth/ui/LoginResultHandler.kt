/*
 * Routes the callbacks of AuthActivity, casting the untyped argument to match the branch. Branch 0
 * stores the one-tap sign-in request, and 1 mirrors the loader queue in the loading dialog. Branch
 * 2 handles the backend login and OTP responses, and 3 turns a Firebase user into a backend login
 * request. The remaining branches finish the activity after a note or password id. Successful
 * logins set both encryption flags in prefs before finishing.
 */
package app.auth.ui

import com.google.firebase.auth.FirebaseUser
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import android.content.IntentSender
import android.util.Log
import androidx.activity.result.IntentSenderRequest
import com.pelsanix.linkprotector.base.data.LoaderQueueData
import com.pelsanix.linkprotector.core.auth.model.payload.login.request.LoginRequest
import com.pelsanix.linkprotector.core.auth.model.payload.login.response.LoginResponse
import com.pelsanix.linkprotector.core.auth.view.AuthActivity
import com.pelsanix.linkprotector.network.payload.BaseResponse
import app.sync.BaseActivity
import app.notifications.NotificationHelper
import com.google.android.gms.auth.api.identity.BeginSignInResult
import java.util.HashMap

// Callbacks of AuthActivity, one per value of [branch].
class LoginResultHandler(val owner: AuthActivity, val branch: Int) : (Any?) -> Any? {
    override operator fun invoke(p1: Any?): Any? {
        when (branch) {
            0 -> {
                val result = p1 as BeginSignInResult
                val auth = owner
                try {
                    AnalyticsLogger.log(AnalyticsEvent.GLOGIN_INIT_SUCCESS)
                    val intentSender = result.pendingIntent.intentSender
                    val intentSenderRequest: IntentSenderRequest =
                        IntentSenderRequest.Builder(intentSender).build()
                    auth.pendingSignInRequest = intentSenderRequest
                    // This re-click lets a tap made before the request existed resume: the click
                    // listener then finds pendingSignInRequest and launches it.
                    if (auth.authInProgress) auth.binding.googleLoginButton.callOnClick()
                } catch (e: IntentSender.SendIntentException) {
                    val msg = "Couldn't start One Tap UI: ${e.localizedMessage}"
                    Log.e(auth.tag,msg)
                    AnalyticsLogger.log(AnalyticsEvent.GLOGIN_INIT_FAILED)
                }
            }
            1 -> {
                val data = p1 as LoaderQueueData
                val auth = owner
                // A non-empty queue keeps the dialog shown; an empty one closes it, passing on the
                // data's error flag and error.
                if (data.queue.size != 0) BaseActivity.showLoading(auth)
                else auth.dismissLoadingDialog(
                    data.isFromError,
                    data.error
                )
            }
            2 -> {
                // Results are keyed by endpoint path, with the response as the pair's second
                // value; the login and OTP keys are checked independently, so both can be handled
                // in one call.
                val apResults = p1 as HashMap<String, Pair<*, *>>
                val auth = owner
                if (apResults.containsKey("auth/login")) {
                    val loginResult =
                        apResults["auth/login"]?.second as BaseResponse<LoginResponse>
                    // Only a 200 with data goes on; then status chooses between success and a
                    // toast of desc, while any other code or null data is shown as an error on the
                    // root view.
                    if (loginResult.responseCode == 200 && loginResult.data != null) {
                        if (loginResult.status) {
                            AnalyticsLogger.log(AnalyticsEvent.LOGIN_GOOGLE)
                            auth.loginData = loginResult.data
                            // The editor is taken before the put and applied after it
                            auth.prefs.editor.also { auth.prefs.editor.putBoolean("PASS_ENCRYPT", true) }
                                .apply()
                            auth.prefs.editor.also { auth.prefs.editor.putBoolean("NOTE_ENCRYPT", true) }
                                .apply()
                            auth.finishWithResult()
                        } else NotificationHelper.showToast(auth, loginResult.desc)
                    } else BaseActivity.showErrorMessage(
                        auth,
                        loginResult.responseCode,
                        Exception(loginResult.desc),
                        auth.binding.root
                    )
                }
                if (apResults.containsKey("auth/validateOtp")) {
                    val otpResult =
                        apResults["auth/validateOtp"]?.second as BaseResponse<LoginResponse>
                    if (otpResult.responseCode == 200 && otpResult.data != null) {
                        if (otpResult.status) {
                            AnalyticsLogger.log(AnalyticsEvent.LOGIN_OTP)
                            auth.loginData = otpResult.data
                            auth.prefs.editor.also { auth.prefs.editor.putBoolean("PASS_ENCRYPT", true) }
                                .apply()
                            auth.prefs.editor.also { auth.prefs.editor.putBoolean("NOTE_ENCRYPT", true) }
                                .apply()
                            auth.finishWithResult()
                        } else NotificationHelper.showToast(auth, otpResult.desc)
                    } else BaseActivity.showErrorMessage(
                        auth,
                        otpResult.responseCode,
                        Exception(otpResult.desc),
                        auth.binding.root
                    )
                }
            }
            3 -> {
                val user = p1 as FirebaseUser?
                val auth = owner
                if (user != null) {
                    // When the token is null the user is logged out, and the request below is
                    // built with an empty token.
                    val idToken = user.getIdToken(false).result?.token ?: run {
                        auth.logout(false)
                        ""
                    }
                    // The last argument is the stored encryption key, or an empty string when none
                    // is saved.
                    val request = LoginRequest(
                        idToken,
                        true,
                        auth.prefs.activationUid,
                        auth.prefs.prefs.getString("PREF_ENCRYPTION_KEY", null) ?: ""
                    )
                    auth.viewModel.loginRequest(request)
                }
            }
            4 -> {
                val blockId = p1 as String
                val auth = owner
                // The comparison ignores case, so "note_id" also matches; any other id leaves the
                // activity open.
                if (blockId.equals("NOTE_ID", true)) {
                    auth.prefs.editor.also { auth.prefs.editor.putBoolean("NOTE_ENCRYPT", true) }
                        .apply()
                    auth.finishWithResult()
                }
            }
            else -> {
                val blockId = p1 as String
                val auth = owner
                // Works like the previous branch, but for the password id and flag; every branch
                // value not listed above lands here.
                if (blockId.equals("PASSWORD_ID", true)) {
                    auth.prefs.editor.also { auth.prefs.editor.putBoolean("PASS_ENCRYPT", true) }
                        .apply()
                    auth.finishWithResult()
                }
            }
        }
        // Every branch returns Unit, so the return value carries nothing.
        return Unit
    }
}

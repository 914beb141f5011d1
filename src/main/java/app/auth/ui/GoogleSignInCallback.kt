/*
 * Carries Google sign-in from the system sign-in UI through to the Firebase credential sign-in.
 * The activity result yields a one-tap credential, and its ID token becomes a Firebase credential.
 * A new instance of this class receives that sign-in's completion and posts the current user to
 * the view model on success. Failures from the sign-in result or from one-tap setup increase the
 * activity's shared retryCount, and one-tap is retried only while that count stays below 2.
 */
package app.auth.ui

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.Task
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.auth.view.AuthActivity
import app.sync.BaseActivity
import app.notifications.NotificationHelper
import com.google.android.gms.auth.api.identity.SignInCredential
import com.google.firebase.auth.AuthResult
import com.google.firebase.auth.GoogleAuthProvider

class GoogleSignInCallback(val activity: AuthActivity) : OnCompleteListener<AuthResult>,
    OnFailureListener, ActivityResultCallback<ActivityResult> {
    override fun onActivityResult(result: ActivityResult) {
        BaseActivity.dismissLoading(activity, false)
        try {
            // If this throws ApiException, the failure is counted as a retry in the catch block
            // below.
            val credential: SignInCredential =
                activity.oneTapClient.getSignInCredentialFromIntent(result.data)
            BaseActivity.showLoading(activity)
            // Getting Google ID token
            val idToken: String = credential.googleIdToken!!
            val signInRequest = GoogleAuthProvider.getCredential(idToken, null)
            activity.authClient.signInWithCredential(signInRequest).addOnCompleteListener(activity, GoogleSignInCallback(activity))
        } catch (e: ApiException) {
            // The count is reset to 0 on each button click, so the first failure gives 1 and
            // retries once; the second gives 2 and only shows the toast.
            activity.retryCount++
            if (activity.retryCount < 2) activity.startOneTapSignIn()
            NotificationHelper.showToast(activity, activity.getString(R.string.google_login_failed))
            Log.e(activity.tag, "GLOGIN_MAX_ATTEMPT: ", e)
        }
    }

    override fun onComplete(task: Task<AuthResult>) {
        if (task.isSuccessful) {
            activity.viewModel.resultLiveData.postValue(activity.authClient.currentUser)
            AnalyticsLogger.log(AnalyticsEvent.GLOGIN_SUCCESS)
        } else {
            Log.w(activity.tag, "signInWithCredential:failure", task.exception)
            AnalyticsLogger.log(AnalyticsEvent.GLOGIN_FAILED)
        }
    }

    override fun onFailure(e: Exception) {
        activity.retryCount++
        if (activity.retryCount < 2) activity.startOneTapSignIn()
        else activity.dismissLoadingDialog(true, Exception("${e.message}"))
        AnalyticsLogger.log(AnalyticsEvent.GLOGIN_INIT_FAILED)
        Log.e(activity.tag, "initOneTapLogin: GLOGIN_INIT_FAILED", e)
        // Shows only the text after the first colon: "a: b" becomes " b", and with more colons the
        // later parts are dropped.
        NotificationHelper.showToast(
            activity,
            e.localizedMessage.let { if (it.contains(":")) it.split(":").run { this[1] } else it })
    }
}

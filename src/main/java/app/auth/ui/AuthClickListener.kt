/*
 * Handles clicks on the sign-in screen by switching on a fixed action code: 0 starts or resumes
 * Google sign-in, 1 opens an in-app page with a privacy-policy URL, and any other value logs a
 * cancel event and goes back.
 */
package app.auth.ui

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import android.content.Intent
import android.view.View
import com.pelsanix.linkprotector.core.auth.view.AuthActivity
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixActivity
import app.sync.BaseActivity

class AuthClickListener(val activity: AuthActivity, val action: Int) :
    View.OnClickListener {

    override fun onClick(view: View?) {
        when (action) {
            0 -> {
                activity.retryCount = 0
                BaseActivity.showLoading(activity, true, true)
                val request = activity.pendingSignInRequest
                if (request != null) {
                    // With a prepared request the system sign-in UI opens at once; without one,
                    // authInProgress=true makes the request callback click this button again once
                    // the request is ready.
                    activity.signInLauncher.launch(request)
                    activity.authInProgress = false
                } else {
                    activity.authInProgress = true
                    // After more than 20 attempts the loading dialog is dismissed with an error
                    // instead of starting another one-tap sign-in.
                    if (activity.signInAttempts > 20) {
                        activity.dismissLoadingDialog(true, Exception(""))
                    } else {
                        activity.startOneTapSignIn()
                    }
                }
            }
            1 -> {
                val intent = Intent(activity.baseContext, DalneRixActivity::class.java)
                intent.putExtra("URL", "https://privacy.example/privacy-policy/")
                activity.startActivity(intent)
            }

            else -> {
                AnalyticsLogger.log(AnalyticsEvent.CANCEL_LOGIN)
                activity.onBackPressed()
            }
        }
    }
}

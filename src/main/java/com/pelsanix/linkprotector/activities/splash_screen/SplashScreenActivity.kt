/*
 * Shows the splash layout, runs SplashCoroutine's init in a GlobalScope coroutine, and implements
 * SplashView so that work can report back. showRetry swaps the progress bar for a failure message
 * and retry button. saveTutorials stores three tutorial strings in preferences. openDashboard
 * picks the signed-in or guest dashboard, and the activity finishes itself on any pause.
 */
package com.pelsanix.linkprotector.activities.splash_screen

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.activities.UserActivities.dashboard.DashBoardActivity
import com.pelsanix.linkprotector.activities.UserActivities.dashboard.guest.DashBoardGuestActivity
import com.pelsanix.linkprotector.models.api.vcodeapi.Tutorial
import kotlinx.android.synthetic.main.activity_main.*
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import l8.BaseActivity
import n8.RetryClickListener
import z8.SplashCoroutine
import z8.SplashPresenter
import z8.SplashPresenterImpl
import z8.SplashView

class SplashScreenActivity : BaseActivity(), SplashView {
    override fun setLoading(isLoading: Boolean) {
    }

    private lateinit var presenter: SplashPresenter

    @SuppressLint("SetTextI18n")
    override fun onCreate(state: Bundle?) {
        super.onCreate(state)
        setContentView(R.layout.activity_main)
        presenter = SplashPresenterImpl(this)

        // Runs off the main thread, but GlobalScope ties the coroutine to no lifecycle, so
        // finishing this activity does not cancel it.
        GlobalScope.launch {
            SplashCoroutine(this@SplashScreenActivity).init()
        }

        tv_appversion.text = "Version - 2.1.4"
    }

    override fun onPause() {
        super.onPause()
        // Finishing on every pause, including when openDashboard starts the next screen, keeps
        // Back from returning to the splash.
        finish()
    }

    override fun showRetry(showIndefinite: Boolean) {
        tv_failed_msg.visibility = View.VISIBLE
        nbtn_retry.visibility = View.VISIBLE
        progressBar.visibility =
            View.GONE
        nbtn_retry.setOnClickListener(
            RetryClickListener(this)
        )
    }

    override fun openDashboard() {
        var intent = Intent(this, DashBoardActivity::class.java)
        if (!isSignedIn()) // Is Guest User
            // DashBoardActivity is the default, and it is replaced only when isSignedIn() returns
            // false.
            intent = Intent(this, DashBoardGuestActivity::class.java)
        startActivity(intent)
    }

    companion object {
        const val DEFAULT_FLAG: Int = 0
    }

    override fun saveTutorials(tutorials: Tutorial) {
        // getPref() comes first because prefs is then read with !!, which throws if it is still
        // null; the outer apply() saves the three edits asynchronously.
        getPref()
        prefs!!.edit().apply {
            putString("MANUAL_TUTORIAL", tutorials.manual)
            putString("BROWSER_SELECTOR_TUTORIAL", tutorials.browser)
            putString("BULK_TUTORIAL", tutorials.bulk)
        }.apply()
    }
}

/*
 * Guides the user to make this app the default handler for http links, using three pager pages
 * whose shared button starts a different BrowserActionListener action on each page. Every onResume
 * checks which package resolves a plain http VIEW intent. Once that package is this app, the
 * screen moves to a dashboard or the permission screen, or simply closes, depending on the
 * OnDemand and OnDemandSetting extras. The resumed flag lets later resumes log whether a change
 * attempted from page 1 or 2 failed or succeeded.
 */
package com.pelsanix.linkprotector.activities.ask_permissions.default_browser_permission

import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ResolveInfo
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.TextView

import androidx.viewpager2.widget.ViewPager2

import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.activities.UserActivities.dashboard.DashBoardActivity
import com.pelsanix.linkprotector.activities.UserActivities.dashboard.guest.DashBoardGuestActivity
import com.pelsanix.linkprotector.activities.ask_permissions.verify.AskPermissionActivity

import l8.BaseActivity
import l9.AnalyticsEvent

import soup.neumorphism.NeumorphButton

import v8.BrowserActionListener

import w8.BrowserSelectorAdapter

class DefaultBrowserActivity : BaseActivity() {
    companion object{
        const val DEFAULT_INDEX =0
    }
    /**
     * Stays false until the first onResume completes, so the check right after opening logs
     * nothing; only later resumes log success or failure.
     */
    var resumed = false
    /**
     * Both flags are read from intent extras in onCreate and default to false; they decide where
     * the screen goes once this app is the default.
     */
    var onDemand:Boolean = false
    var onDemandSetting:Boolean = false
    /**
     * Back opens AskPermissionActivity unless the screen was started with OnDemandSetting; in both
     * cases the screen finishes.
     */
    override fun onBackPressed() {
        if(!onDemandSetting){
            this.startActivity(
                    Intent(this, AskPermissionActivity::class.java)
            )
        }
        finish()

    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_default_browser)
        onDemand = intent.getBooleanExtra("OnDemand",false)
        onDemandSetting = intent.getBooleanExtra("OnDemandSetting",false)

        setToolbarColor(R.color.bg_gray)
        // The skip link uses action DEFAULT_INDEX, which is 0, unlike the actions 1, 3 and 2 used
        // by the pager's button.
        findViewById<TextView>(R.id.tv_skip_def_browser).setOnClickListener(
                BrowserActionListener(
                        this,
                        DEFAULT_INDEX
                )
        )
        findViewById<ViewPager2>(R.id.vp_browser_selector).
            adapter = BrowserSelectorAdapter(
                    this,
                    3
            )
        // Each page selection rewrites the shared button's text and replaces its click listener:
        // page 0 uses action 1, page 1 uses action 3 and page 2 uses action 2. Page 2 also logs
        // INTENT_BR_CNG every time it is selected.
        findViewById<ViewPager2>(R.id.vp_browser_selector).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback(){
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when(position){
                    0->{
                        findViewById<NeumorphButton>(R.id.nbtn_change_browser)
                                .text = getString(R.string.show_method_1)
                        findViewById<Button>(R.id.nbtn_change_browser).setOnClickListener(
                                BrowserActionListener(
                                this@DefaultBrowserActivity,1
                        ))
                    }
                    1->{
                        findViewById<NeumorphButton>(R.id.nbtn_change_browser)
                                .text = getString(R.string.try_now)
                        findViewById<Button>(R.id.nbtn_change_browser).setOnClickListener(
                                BrowserActionListener(
                                this@DefaultBrowserActivity,3
                        ))
                    }
                    2->{
                        findViewById<NeumorphButton>(R.id.nbtn_change_browser)
                                .text = getString(R.string.try_now)
                        findViewById<Button>(R.id.nbtn_change_browser).setOnClickListener(
                                BrowserActionListener(
                                    this@DefaultBrowserActivity,
                                    2
                            ))
                        logEvent(AnalyticsEvent.INTENT_BR_CNG)
                    }
                }
            }
        })
    }
    override fun onResume() {
        // MATCH_DEFAULT_ONLY returns the activity the system would open without asking; any
        // package other than this app's counts as not default.
        val resolveInfo: ResolveInfo? = packageManager.resolveActivity(
                Intent(Intent.ACTION_VIEW, Uri.parse("http://")),
                PackageManager.MATCH_DEFAULT_ONLY)
        val isDefault = (resolveInfo!!.activityInfo.packageName == packageName)
        if(isDefault){
            if(resumed){
                logEvent(AnalyticsEvent.BR_CNG_SUCCESS)
            }
            // OnDemand sends the user to the signed-in or guest dashboard, OnDemandSetting just
            // closes the screen, and otherwise the permission screen comes next; OnDemand wins if
            // both extras are true.
            if(onDemand){
                if(isSignedIn()){
                    startActivity(Intent(this, DashBoardActivity::class.java))
                }else{
                    startActivity(Intent(this, DashBoardGuestActivity::class.java))

                }
                finish()
            }else if(onDemandSetting){
                finish()
            }
            else{
                this.startActivity(
                        Intent(this, AskPermissionActivity::class.java)
                )
            }
            // This finish() closes the screen in the AskPermissionActivity branch; the other
            // branches have already called finish().
            finish()
        }else{
            // Failures are logged only on a later resume and only for pages 1 and 2. For example,
            // leaving from page 2 and returning while the app is still not default logs
            // INTENT_BR_CNG_FAILED; on page 0 nothing is logged.
            if(resumed){
                if(findViewById<ViewPager2>(R.id.vp_browser_selector).currentItem == 1){
                    logEvent(AnalyticsEvent.MANUAL_BR_CNG_FAILED)
                }else if(findViewById<ViewPager2>(R.id.vp_browser_selector).currentItem == 2){
                    logEvent(AnalyticsEvent.INTENT_BR_CNG_FAILED)
                }

            }
        }
        super.onResume()
        // Set after the default check so that the first pass through onResume still sees false.
        resumed = true
    }


    /**
     * Logs OPEN_CONFIG_BR on every start, so coming back from another app logs it again.
     */
    override fun onStart() {
        super.onStart()
        logEvent(AnalyticsEvent.OPEN_CONFIG_BR)
    }

}

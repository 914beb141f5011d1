/*
 * Packs several unrelated jobs into one class, chosen by the integer kind given at construction,
 * with two untyped slots, primary and secondary, whose contents differ per kind. The consent
 * constructor (kind 5) fires a consent-info request as soon as it is built. For the
 * activity-callback kinds, the host activity sits in secondary and storeActivityResult puts the
 * returned ActivityResult in primary, so dispatchActivityResult must run after it.
 * dispatchActivityResult then applies that result to the matching activity, and onResumed handles
 * a return with no result. insertAll serves kind 0 only, where primary is a RoomDatabase and
 * secondary its insertion adapter.
 */
package app.data

import com.pelsanix.linkprotector.R
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import android.content.Context
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView
import androidx.activity.result.ActivityResult
import androidx.room.RoomDatabase
import app.sync.BaseActivity
import app.sync.ClientCallback
import app.sync.SyncType
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.UserMessagingPlatform
import com.pelsanix.linkprotector.core.agniwall.view.SecureBrowsingActivity
import com.pelsanix.linkprotector.core.auth.view.AuthActivity
import com.pelsanix.linkprotector.core.home.view.HomeActivity
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixActivity
import com.pelsanix.linkprotector.core.sitemanager.view.SiteManagerActivity
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper
import consentui.ConsentUpdateListener
import app.di.DataSource
import listeners.DispatchingListener
import app.network.ApiClient
import app.notifications.NotificationHelper

/** Holds two values whose meaning depends on [kind]. (R8 had merged library internals into it: they are in ActionDispatcherLibraryParts.kt, out of the build.) */
class ActionDispatcher(
    @JvmField val kind: Int,
    @JvmField var primary: Any?,
    @JvmField var secondary: Any?
) : ClientCallback {

    /** Same as the primary constructor with the two values swapped; [flag] is ignored. */
    constructor(kind: Int, secondary: Any?, flag: Boolean, primary: Any?) : this(kind, primary, secondary)

    /** 0: the domain-cache DAO (DomainCacheTable insert adapter) */
    constructor(db: RoomDatabase) : this(0, db, MultiTableInsertionAdapter(db, 0))

    /** 0: the database, which urlCheckCoroutine queries for a cached scan. */
    val database: Any? get() = primary

    /** 5: consent */
    constructor(context: Context) : this(5, context, null) {
        // Any context other than HomeActivity must be a BaseActivity, or this cast throws before
        // any request is made.
        if (context !is HomeActivity) (context as BaseActivity).dismissLoadingDialog(false)
        // The request marks the user as not under the age of consent.
        val builder = ConsentRequestParameters.Builder()
        builder.setTagForUnderAgeOfConsent(false)
        val requestParameters = builder.build()
        val formInformation = UserMessagingPlatform.getConsentInformation(context)
        // The consent information is kept in secondary before the request starts, so it is already
        // set when either listener runs.
        secondary = formInformation
        // In the UMP API the third argument is the success listener and the fourth the failure
        // listener, so ConsentUpdateListener gets this dispatcher on success and
        // DispatchingListener(18) handles errors.
        formInformation?.requestConsentInfoUpdate(
            context as BaseActivity,
            requestParameters,
            ConsentUpdateListener(this),
            DispatchingListener(18)
        )
    }

    /** 16: api client and database */
    constructor(
        retrofitInstance: ApiClient,
        database: DatabaseHelper
    ) : this(16, retrofitInstance, database)

    /** Activity callbacks; 8: DalneRixActivity, 15: SiteManagerActivity, else: SecureBrowsingActivity */
    constructor(
        activity: BaseActivity,
        kind: Int
    ) : this(
        kind,
        null, activity
    )

    /** 13 (language chosen in settings): the settings activity and its binding. */
    val activity: Any? get() = primary
    /**
     * Read-only view of secondary, paired with activity for kind 13.
     */
    val itemBinding: Any? get() = secondary

    private fun noop() {}

    /**
     * Overwrites primary with the latest result, so only the most recent result is dispatched.
     */
    override fun storeActivityResult(result: ActivityResult?) {
        primary = result
    }

    /**
     * Routes the stored result by kind: 8 applies browser settings to the DalneRix web view, 15
     * rechecks the accessibility service, and any other kind handles a sign-in return in
     * SecureBrowsingActivity.
     */
    @Suppress("UNCHECKED_CAST")
    override fun dispatchActivityResult() {
        when (kind) {
            8 -> {
                // The cast to a non-null list means the result must carry a BROWSER_SETTINGS
                // extra, or this step throws.
                val result: ActivityResult? = primary as ActivityResult?
                val settings = result?.data?.getSerializableExtra(
                    "BROWSER_SETTINGS"
                ) as ArrayList<Triple<String, Boolean, Int>>

                val instance = secondary as DalneRixActivity
                // All settings are applied to this one WebSettings object before the reload below,
                // so the reload picks up the new values.
                val webSettings = (instance.binding.webView as WebView).settings

                // Each triple is matched by comparing its title with localized strings, so a title
                // that matches none of them is silently skipped.
                settings.forEach { setting ->
                    val key = setting.first
                    // For cache and mixed-content entries, third supplies the mode, and -22 there
                    // forces the fallback value.
                    val isEnabled = setting.second
                    if (key == instance.getString(R.string.lp_browser_settings_title_enable_js)) webSettings.setJavaScriptEnabled(
                        isEnabled
                    )
                    else if (key == instance.getString(R.string.lp_browser_settings_title_enable_content_access)) webSettings.setAllowContentAccess(
                        isEnabled
                    )
                    else if (key == instance.getString(R.string.lp_browser_settings_title_enable_file_access)) webSettings.setAllowFileAccess(
                        isEnabled
                    )
                    else if (key == instance.getString(R.string.lp_browser_settings_title_block_network_images)) webSettings.setBlockNetworkImage(
                        isEnabled
                    )
                    else if (key == instance.getString(R.string.lp_browser_settings_title_enable_net_cache)) webSettings.setCacheMode(
                        if (setting.third != -22 && isEnabled) setting.third else 2
                    )
                    else if (key == instance.getString(R.string.lp_browser_settings_title_show_zoom_controls)) webSettings.setBuiltInZoomControls(
                        isEnabled
                    )
                    else if (key == instance.getString(R.string.lp_browser_settings_title_enable_web_db)) webSettings.setDatabaseEnabled(
                        isEnabled
                    )
                    else if (key == instance.getString(R.string.lp_browser_settings_title_block_network_loads)) webSettings.setBlockNetworkLoads(
                        isEnabled
                    )
                    else if (key == instance.getString(R.string.lp_browser_settings_title_display_zoom_controls)) webSettings.setDisplayZoomControls(
                        isEnabled
                    )
                    else if (key == instance.getString(R.string.lp_browser_settings_title_enable_force_dark)) {
                        // Force dark has no effect below API 29; API 29 to 32 use setForceDark,
                        // and 33 and up use algorithmic darkening instead.
                        if (Build.VERSION.SDK_INT >= 29 && Build.VERSION.SDK_INT < 33) {
                            webSettings.setForceDark(if (isEnabled) WebSettings.FORCE_DARK_ON else WebSettings.FORCE_DARK_OFF)
                        } else if (Build.VERSION.SDK_INT >= 33) {
                            webSettings.setAlgorithmicDarkeningAllowed(isEnabled)
                        }
                    } else if (key == instance.getString(R.string.lp_browser_settings_title_enable_overview_mode)) webSettings.setLoadWithOverviewMode(
                        isEnabled
                    )
                    else if (key == instance.getString(R.string.lp_browser_settings_title_enable_mixed_content_access)) webSettings.setMixedContentMode(
                        if (setting.third != -22 && !isEnabled) setting.third else 1
                    )
                }
                // The same stored result is read again for the refresh flag; clearCache(true) also
                // removes disk files, and the page reloads whether or not the cache was cleared.
                val refreshResult = primary as ActivityResult?
                if (refreshResult?.data?.getBooleanExtra("IS_REFRESH_REQUIRED", false) == true) {
                    (instance.binding.webView as WebView).clearCache(true)
                }
                (instance.binding.webView as WebView).reload()
            }

            15 -> {
                val result = primary as ActivityResult?
                result?.data
                // Reaching this branch means a result came back, so it is logged as the user
                // proceeding, while onResumed logs a cancel for the same screen.
                AnalyticsLogger.log(AnalyticsEvent.SM_ACCESSIBILITY_PROCEED)
                SiteManagerActivity.checkAccessibilityService(secondary as SiteManagerActivity)
            }

            else -> {
                // With no data in the result, nothing here runs, not even onResume.
                val result = primary as ActivityResult?
                val data = result?.data
                if (data != null) {
                    // The auth outcome is checked only when the result names AuthActivity as its
                    // source; other sources only trigger onResume.
                    if (data.getStringExtra("ACTIVITY_FOR_RESULT") == AuthActivity::class.java.name) {
                        // On success, the site manager opens on remote data and a sync is
                        // requested for passwords, notes, favorites and sites.
                        if (data.getBooleanExtra("AUTH_RESULT", false)) {
                            (secondary as SecureBrowsingActivity).openSiteManager(
                                DataSource.REMOTE
                            )
                            (secondary as SecureBrowsingActivity).syncRemoteData(
                                hashSetOf(
                                    SyncType.FETCH_PASSWORD_TO_SYNC,
                                    SyncType.FETCH_NOTE_TO_SYNC,
                                    SyncType.FETCH_FAVORITE_TO_SYNC,
                                    SyncType.FETCH_SITE_TO_SYNC
                                ), (secondary as SecureBrowsingActivity).viewModel, true
                            )
                        } else {
                            NotificationHelper.showToast(
                                secondary as SecureBrowsingActivity,
                                "Login Failed"
                            )
                        }
                    }
                    (secondary as SecureBrowsingActivity).onResume()
                }
            }
        }
    }

    /**
     * Kind 8 does nothing here, kind 15 logs a cancel and rechecks the service, and every other
     * kind just resumes SecureBrowsingActivity.
     */
    override fun onResumed() {
        when (kind) {
            8 -> {}

            15 -> {
                AnalyticsLogger.log(AnalyticsEvent.SM_ACCESSIBILITY_CANCEL)
                SiteManagerActivity.checkAccessibilityService(secondary as SiteManagerActivity)
            }

            else -> {
                (secondary as SecureBrowsingActivity).onResume()
            }
        }
    }

    /**
     * Only valid for kind 0, where primary is the RoomDatabase and secondary the adapter; any
     * other kind fails the casts.
     */
    @Suppress("UNCHECKED_CAST")
    fun insertAll(list: ArrayList<*>) {
        val database = primary as RoomDatabase
        // Room throws if this thread is already inside a suspending transaction, because the
        // blocking transaction below could deadlock with it.
        database.assertNotSuspendingTransaction()
        database.beginTransaction()
        // If the insert throws, setTransactionSuccessful is skipped and endTransaction in the
        // finally block rolls back every row of the list.
        try {
            (secondary as MultiTableInsertionAdapter).insertAndReturnIdsList(list as Collection<Nothing>)
            database.setTransactionSuccessful()
        } finally {
            database.endTransaction()
        }
    }
}

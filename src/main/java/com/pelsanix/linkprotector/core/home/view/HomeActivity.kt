/*
 * Runs the home dashboard screen. onCreate inflates the binding, connects DashboardViewModel and
 * its LiveData observers, starts syncs and fetches, wires every button to a numbered handler
 * object, shows at most one startup prompt and schedules the periodic status-check work. onResume
 * recomputes the protection state each time the screen returns, from three inputs: the overlay
 * permission, whether UrlInterceptorService is among the enabled accessibility services, and the
 * default-browser check. It also reconnects billing and loads ads while setup is incomplete.
 * Feature buttons go through openFeature, which either asks for a data source or calls
 * launchFeature, which consumes pendingFeatureOption.
 */
package com.pelsanix.linkprotector.core.home.view

import com.pelsanix.linkprotector.R
import app.dispatch2.DispatchWrapper
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.interstitial.InterstitialAd
import app.adsignals.AdSignalUtils
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import app.update.UpdateHelper
import app.auth.AuthFlags
import app.sync.BaseActivity
import app.sync.SyncType
import com.android.billingclient.api.BillingClient
import billing.PurchasesResult
import billinglistener.BillingListener
import billingsetup.BillingSetupListener
import app.browser.BrowserChooserDialog
import solvitix.BrowserResolver
import callbacks.DelayedTask
import callbacks.DialogCommonListener
import com.google.android.gms.activity
import com.google.firebase.messaging.FirebaseMessaging
import com.pelsanix.linkprotector.core.detection.view.DetailedScanViewActivity
import com.pelsanix.linkprotector.core.favorites.view.FavoritesActivity
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixActivity
import com.pelsanix.linkprotector.core.sitemanager.view.SiteManagerActivity
import com.pelsanix.linkprotector.core.urlshortener.view.UrlShortenerActivity
import com.pelsanix.linkprotector.feature.services.UrlInterceptorService
import com.pelsanix.linkprotector.utils.securitystatusobservers.StatusCheckerWorker
import com.pelsanix.linkprotector.utils.systemhelpers.AppObject
import app.data.ActionDispatcher
import consent.ActivityCallback
import app.ui.screens.ThemedAnimationFragment
import app.ui.screens.LottieScreenFragment
import dialogs.SignInDialog
import app.detection.ui.AppUpdateStateHandler
import app.detection.ui.ClickDispatcher
import app.detection.ui.ScanResultFragment
import app.detection.ui.UpdateHelperCallbacks
import app.home.callbacks.HomeScreen
import home.AdLoadHandler
import app.home.callbacks.HomeAction
import app.home.callbacks.HomeClickListener
import app.home.callbacks.HomeResponseHandler
import app.home.callbacks.HomeTokenListener
import home.InterstitialContentCallback
import app.home.callbacks.UrlEditorActionListener
import app.binding.MainContentBinding
import java.net.URLEncoder
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ui.clicks.ActionClickListener
import org.kodein.di.instance
import app.di.DataSource
import app.favorites.FunctionObserver
import app.sync.ScreenCallback
import app.favorites.handlers.ValueProvider
import app.crash.CrashReporter
import sitelogin.BrowserChangeListener
import sitemanager.ui.InfoBottomSheet
import app.browser.NotificationsAdapter
import sitelogin.BrowserPickerSheet
import sitelogin.FeatureKey
import sitelogin.SiteLoginDialog
import switches.BrowserSwitchListener
import app.url.UrlMatcher
import app.notifications.NotificationHelper
import app.remote.DashboardViewModel
import app.remote.ViewModelFactory
import kotlin.reflect.KProperty

/**
 * The main home screen of the application.
 * This activity displays the main dashboard and handles user interactions.
 * It coordinates various components like preferences, billing, and navigation.
 */
class HomeActivity : BaseActivity(false), BrowserChangeListener {

    /**
     * Language that was active when the screen was created.
     */
    var previousLanguage = ""
    /**
     * Tag for logging.
     */
    val tagTag = "HomeActivity".uppercase()

    // Dependency injection using Kodein
    private val factory: ViewModelFactory by instance()
    // Lazy initialization of UI components
    val promoDialog by lazy { LottieScreenFragment() }
    /**
     * Kept as a Lazy and read through .value, so the BrowserResolver is built on first use.
     */
    val remoteConfigLazy = lazy { BrowserResolver(this) }
    /**
     * Created on first access from whatever HomeAction(this, 9) returns, cast to
     * ThemedAnimationFragment, so a different type throws ClassCastException. Because it is lazy,
     * the requestCode check in onRequestPermissionsResult and the visibility check in
     * showOnboardingLinkHint create it if nothing has shown it yet.
     */
    val notificationPermissionDialog by lazy { HomeAction(this, 9).invoke() as ThemedAnimationFragment }
    /**
     * Onboarding dialog. onCreate shows it only while ONBOARDING_FLAG is false and assigns its
     * onAccepted action right after show.
     */
    val mainDialog by lazy { HomeScreen() }
    /**
     * Passed to every SiteLoginDialog that openFeature builds. openFeature also calls it directly
     * when a remote data source needs a login first.
     */
    val dialogCommonListener = DialogCommonListener(this, 13)

    /**
     * Assigned in onCreate before setContentView. Every view access here goes through it, so
     * nothing that touches views may run before that assignment.
     */
    lateinit var bindingRoot: MainContentBinding
    // ViewModel
    lateinit var viewModel: DashboardViewModel
    // Dialogs
    var browserListDialog: BrowserPickerSheet? = null
    /**
     * Set only when onResume shows the chooser and never cleared in this class. Together with
     * browserDialogShown, that limits the automatic chooser to one showing per activity instance.
     */
    var onBoardingChooseBrowserDialog: BrowserChooserDialog? = null
    /**
     * onResume dismisses and clears it once overlay permission is granted, and onBackPressed lets
     * a visible one take the back press.
     */
    var screenOverlayDialog: ScanResultFragment? = null
    var chooseBrowserDialog: BrowserPickerSheet? = null
    var siteLoginDialog: SiteLoginDialog? = null
    /**
     * Shown right after a manual scan starts, but only while it is non-null and setup is
     * incomplete.
     */
    var screenOverlayInterstitial: InterstitialAd? = null
    var remoteInterstitial: InterstitialAd? = null
    // Helpers
    var browserDialogShown = false
    var permissionsChecked = false
    /**
     * Armed by the first back press and cleared again 2000 ms later by the coroutine in
     * onBackPressed.
     */
    var doubleBackToExitPressedOnce = false
    /**
     * openFeature writes it and launchFeature reads it and then sets it back to null. It must be
     * set before launchFeature runs, or launchFeature takes the invalid-feature branch.
     */
    var pendingFeatureOption: FeatureKey? = null
    /**
     * Billing purchase result held by the activity; nothing in this class reads or writes it.
     */
    var purchasesResult: PurchasesResult? = null
    /**
     * Built once on the first onResume; each later resume reuses it and only calls startConnection
     * again.
     */
    lateinit var billingClient: BillingClient

    // The names Home's handlers (app.home.callbacks, ActionClickListener, the update callbacks) use
    // for the members above.
    val tag: String get() = tagTag
    /**
     * Read-only aliases for bindingRoot and viewModel. They throw if read before onCreate has
     * assigned those lateinit fields.
     */
    val binding: MainContentBinding get() = bindingRoot
    fun binding() = bindingRoot
    fun viewModel() = viewModel
    fun activityLauncher() = resultLauncher

    // The accessibility explainer opened from the protection card, and the notifications list's adapter.
    var accessibilitySheet: InfoBottomSheet? = null
    var adMobHelper: NotificationsAdapter? = null

    // Set once Play reports the update state (UpdateHelperCallbacks); whether an update may start.
    var started = false
    var pendingOption = false

    /**
     * Launches the feature the user selected earlier.
     * @param option Where the feature's data comes from.
     */
    fun launchFeature(option: DataSource?) {
        // Runs before the branch, so every call charges the quota, the invalid-feature path
        // included. FeatureKey.NONE is passed when nothing is pending.
        prefs.decrementQuota(pendingFeatureOption ?: FeatureKey.NONE, option)
        when (pendingFeatureOption) {
            FeatureKey.SITE_MANAGER -> {
                AnalyticsLogger.log(AnalyticsEvent.DSH_SM_OPEN)
                val intent = Intent(this, SiteManagerActivity::class.java)
                // Site Manager and URL Shortener start in a new task, hidden from recents, with an
                // empty URL extra. Favorites starts with neither flags nor extra.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS
                intent.putExtra("URL", "")
                startActivity(intent)
            }
            FeatureKey.FAVORITES -> {
                AnalyticsLogger.log(AnalyticsEvent.DSH_FAV_OPEN)
                val intent = Intent(this, FavoritesActivity::class.java)
                startActivity(intent)
            }
            FeatureKey.URL_SHORTENER -> {
                AnalyticsLogger.log(AnalyticsEvent.DSH_SHRN_OPEN)
                // This branch builds its Intent from baseContext, while the other two use the
                // activity.
                val intent = Intent(baseContext, UrlShortenerActivity::class.java)
                intent.putExtra("URL", "")
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
                startActivity(intent)
            }
            else -> {
                // Reached when pendingFeatureOption is null or a key without a branch. The user
                // gets a toast and nothing is launched.
                AnalyticsLogger.log(AnalyticsEvent.DSH_INVALID_ASK)
                val message = getString(R.string.home_invalid_feature)
                NotificationHelper.showToast(this, message)
            }
        }
        // Cleared after every branch, so a repeated launchFeature without a fresh openFeature
        // lands in the invalid-feature case.
        pendingFeatureOption = null
    }

    /**
     * Shows the link onboarding hint and remembers that it was shown.
     */
    fun showOnboardingLinkHint() {
        // The permission sheet is closed first so it does not cover the hint.
        if (notificationPermissionDialog.isVisible) {
            notificationPermissionDialog.dismiss()
        }
        // The flag is written before the animation starts, so onRequestPermissionsResult will not
        // trigger the hint a second time.
        prefs.getEditor().putBoolean("ONBOARDING_LINK_FLAG", true).apply()
        val binding = bindingRoot

        val animationView = binding.onboardingLinkAnimation
        animationView.setAnimation(R.raw.home_link_hint)
        // Int.MAX_VALUE repeats keep the hint animating until the hint itself is hidden.
        animationView.setRepeatCount(Int.MAX_VALUE) // infinite looping
        animationView.setColorFilter(R.color.home_link_hint_tint)
        animationView.playAnimation()
        // The hint stays up only until the next touch, because dispatchTouchEvent sets it to GONE
        // on any touch.
        binding.onboardingLinkHint.visibility = View.VISIBLE
    }

    /**
     * Performs a manual scan of the URL entered by the user, or searches the text if it is no URL.
     * @return True if the manual scan was performed, false otherwise.
     */
    fun checkSiteSafety(): Boolean {
        // The whole text field goes to UrlMatcher; its valid, isEmail and url results decide which
        // branch runs.
        val link = UrlMatcher().match(bindingRoot.etUrl.text.toString())
        var scanned = false
        // Only a valid, non-email match is scanned. Anything else, email addresses included,
        // becomes a Google search.
        if (link.valid && !link.isEmail) {
            AnalyticsLogger.log(AnalyticsEvent.DSH_MANUAL_SCAN)
            val intent = Intent(this, DetailedScanViewActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra("REDIRECT", false)
            intent.putExtra("URL", link.url)
            startActivity(intent)
            // The overlay interstitial is shown only for users whose setup is incomplete, after
            // the scan activity has already been started.
            if (screenOverlayInterstitial != null && !isSetupComplete()) {
                screenOverlayInterstitial?.fullScreenContentCallback = InterstitialContentCallback(this)
                screenOverlayInterstitial?.show(this)
            }
            scanned = true
        } else {
            val intent = Intent(baseContext, DalneRixActivity::class.java)
            val text = bindingRoot.etUrl.text.toString()
            intent.putExtra("URL", "https://www.google.com/search?q=" + URLEncoder.encode(text.trim(), "UTF-8"))
            startActivity(intent)
        }
        // Posted on the main looper in both branches, 1000 ms after the launch.
        Handler(Looper.getMainLooper()).postDelayed(DelayedTask(this, 7), 1000L)
        // True only for the scan branch. The search branch returns false even though it also
        // starts an activity.
        return scanned
    }

    /**
     * Opens a feature, asking first where its data should come from if that is not set yet.
     */
    fun openFeature(option: FeatureKey, iconRes: Int, titleRes: Int) {
        // Stored first because both the login dialog path and launchFeature read the pending
        // option rather than a parameter.
        pendingFeatureOption = option
        // Without a saved data source for this feature, SiteLoginDialog asks the user and the flow
        // continues from its callbacks.
        if (!isPreferenceSet(option)) {
            val dialog = SiteLoginDialog()
            siteLoginDialog = dialog
            val icon = NotificationHelper.getNonNullDrawable(this, iconRes)
            val title = getString(titleRes)
            dialog.showLogin(icon, title, option, dialogCommonListener, supportFragmentManager, HomeAction(this, 5))
        } else {
            val source = prefs.getDataSource(option)
            // The stored string must match a DataSource constant name exactly, or valueOf throws
            // IllegalArgumentException.
            val dataSource = DataSource.valueOf(source)
            // Closes a login dialog left open from an earlier call before going on.
            if (siteLoginDialog != null)
                if (siteLoginDialog?.isVisible == true) {
                    siteLoginDialog?.dismiss()
                }
            // A remote source needs a signed-in user. Without one, the login request goes through
            // dialogCommonListener instead of launching. The !! cannot fail here, because the
            // field was just assigned from the non-null option.
            if (!isLoggedIn() && dataSource == DataSource.REMOTE) {
                dialogCommonListener.onLoginRequired(DataSource.REMOTE, pendingFeatureOption!!)
            } else {
                launchFeature(dataSource)
            }
        }
    }

    /**
     * Callback for when a browser is changed.
     * @param appObject The new browser.
     */
    override fun onBrowserChanged(appObject: AppObject?) {
        AnalyticsLogger.log(AnalyticsEvent.DSH_CHANGE_BROWSER_SUCCESS)
        if (chooseBrowserDialog != null) {
            // The picker reference is cleared, so a later picker starts from null.
            chooseBrowserDialog?.dismiss()
            chooseBrowserDialog = null
        }
        // Calls the whole onResume body again, including the billing connection and ad loads, so
        // the browser icon, name and protection status are recomputed.
        onResume()
    }

    /**
     * Called when a touch screen event is dispatched to the window.
     * @param ev The motion event.
     * @return True if the event was handled, false otherwise.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Any touch anywhere hides the link hint. The event is still passed to super, so the touch
        // itself is not consumed.
        bindingRoot.onboardingLinkHint.visibility = View.GONE
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Called when the activity will start interacting with the user.
     */
    public override fun onResume() {
        com.android.app.activity.onCreate(this)
        // The BillingClient is built only once per activity instance.
        if (!::billingClient.isInitialized) {
            billingClient = BillingClient.newBuilder(this@HomeActivity)
                .setListener(BillingListener(19))
                .enablePendingPurchases()
                .build()
        }
        // Called on every resume, so a connection that dropped while paused is requested again.
        billingClient.startConnection(BillingSetupListener(this))
        if (AuthFlags.showSignInDialog) {
            // The flag is cleared before showing, so the sign-in dialog appears once per flag set,
            // not on every resume.
            AuthFlags.showSignInDialog = false
            val signInDialog = SignInDialog()
            signInDialog.show(supportFragmentManager, "")
        }
        // postValue delivers these values to the bound layout asynchronously on the main thread.
        viewModel.setupComplete.postValue(isSetupComplete())
        viewModel.profileName.postValue(prefs.getProfileName())
        // The rate button is only ever hidden here, never shown again, once USER_RATED_APP is
        // true.
        if (prefs.getPreferences()
                .getBoolean("USER_RATED_APP", false)
        ) {
            bindingRoot.btnRateApp.visibility = View.GONE
        }
        if (isLoggedIn()) {
            bindingRoot.btnAccount.text = getString(R.string.home_account_signed_in)
        } else {
            bindingRoot.btnAccount.text = getString(R.string.home_account_sign_in)
        }
        // Both interstitials load only while setup is incomplete. Each load gets its own
        // AdLoadHandler index: 1 for the overlay unit, 0 for the main unit.
        if (!isSetupComplete()) {
            val appCallback =
                AdRequest.Builder().build()
            // Only the first load is wrapped. An exception from it is reported to CrashReporter
            // and the second load still runs.
            try {
                InterstitialAd.load(
                    this,
                    getString(R.string.home_overlay_interstitial_unit),
                    appCallback,
                    AdLoadHandler(this, 1)
                )
            } catch (e: Exception) {
                CrashReporter.getInstance().recordException(e)
            }
            val adAdFailedHandler =
                AdRequest.Builder().build()
            if (!isSetupComplete()) {
                InterstitialAd.load(
                    this,
                    getString(R.string.home_interstitial_unit),
                    adAdFailedHandler,
                    AdLoadHandler(this, 0)
                )
            }
        }
        // super.onResume runs after billing and ad setup, but before the language check and the
        // view updates.
        super.onResume()

        // previousLanguage is captured in onCreate. If the stored language has changed
        // (case-insensitive, so "en" and "EN" count as equal but "en" and "de" do not), the screen
        // finishes and relaunches itself. The early return skips all the view updates below. An
        // empty previousLanguage skips the check.
        if (previousLanguage.isNotEmpty()) {
            if (!previousLanguage.equals(prefs.getAppLanguage(), ignoreCase = true)) {
                finish()
                startActivity(Intent(this, HomeActivity::class.java))
                return
            }
        }
        // stop the refresh indicator
        val binding = bindingRoot
        binding.swipeRefresh.isRefreshing = false
        // overlay permission state
        if (!Settings.canDrawOverlays(this)) {
            binding.permissionWarningLayout.visibility = View.VISIBLE
            binding.btnOverlayPermission.visibility = View.VISIBLE
        } else {
            binding.permissionWarningLayout.visibility = View.GONE
            binding.btnOverlayPermission.visibility = View.GONE
            // Once overlay permission is granted, the overlay dialog is dismissed and its
            // reference dropped.
            if (screenOverlayDialog != null && screenOverlayDialog!!.isVisible) {
                screenOverlayDialog?.dismiss()
                screenOverlayDialog = null
            }
        }
        // accessibility service state
        val context = baseContext
        val expectedComponentName = ComponentName(context, UrlInterceptorService::class.java)
        // The setting is a colon-separated list of flattened component names, for example
        // "a.b/.X:c.d/.Y". It is null when no service was ever enabled, and accessibilityEnabled
        // then stays false.
        val enabledServicesSetting = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
        var accessibilityEnabled = false
        if (enabledServicesSetting != null) {
            val colonSplitter = TextUtils.SimpleStringSplitter(':')
            colonSplitter.setString(enabledServicesSetting)
            while (colonSplitter.hasNext()) {
                val componentNameString = colonSplitter.next()
                // unflattenFromString expands a ".Class" short form with the package. It returns
                // null for a malformed entry, which is then skipped. Equality needs both package
                // and class to match.
                val enabledService = ComponentName.unflattenFromString(componentNameString)
                if (enabledService != null && enabledService == expectedComponentName) {
                    accessibilityEnabled = true
                    break
                }
            }
        }
        // protection counts as active only while every requirement is met
        var protectionActive: Boolean
        if (!accessibilityEnabled) {
            binding.tvAccessibilityStatus.text = getString(R.string.home_accessibility_off)
            binding.tvAccessibilityStatus
                .setCompoundDrawablesRelativeWithIntrinsicBounds(
                    R.drawable.ic_home_status_off, 0, R.drawable.ic_home_chevron, 0
                )
            // The warning layout is shown whenever accessibility is off, even if the overlay
            // branch above had hidden it.
            binding.permissionWarningLayout.visibility = View.VISIBLE
            protectionActive = false
        } else {
            binding.tvAccessibilityStatus.text = getString(R.string.home_accessibility_on)
            binding.tvAccessibilityStatus.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_home_status_on, 0, R.drawable.ic_home_chevron, 0
            )
            // The warning is hidden only when both accessibility and overlay permission are in
            // place.
            if (Settings.canDrawOverlays(this)) {
                binding.permissionWarningLayout.visibility = View.GONE
                binding.btnOverlayPermission.visibility = View.GONE
            }
            protectionActive = true
        }
        // default browser state
        if (!(remoteConfigLazy.value.getDefaultBrowser().second as Boolean)) {
            binding.setupWarningLayout.visibility = View.VISIBLE
            binding.tvDefaultBrowser.setCompoundDrawablesRelativeWithIntrinsicBounds(
                R.drawable.ic_home_status_off, 0, R.drawable.ic_home_chevron, 0
            )
            binding.tvDefaultBrowser.text = getString(R.string.home_default_browser_label)
            binding.defaultBrowserWarning.visibility = View.VISIBLE
            // The chooser opens automatically at most once per activity instance, and only after
            // onboarding is done.
            if (onBoardingChooseBrowserDialog == null && !browserDialogShown) {
                val onboardingDone = prefs.getPreferences()
                    .getBoolean("ONBOARDING_FLAG", false)
                if (onboardingDone) {
                    val dialogFragment = BrowserChooserDialog()
                    browserDialogShown = true
                    dialogFragment.showDialog(supportFragmentManager, HomeAction(this, 10), HomeAction(this, 11))
                    onBoardingChooseBrowserDialog = dialogFragment
                }
            }
            // The default-browser button gets a different handler index for the unmet (18) and met
            // (19) states.
            binding.btnDefaultBrowser.setOnClickListener(HomeClickListener(this, 18))
            protectionActive = false
        } else {
            binding.tvDefaultBrowser.setCompoundDrawablesRelativeWithIntrinsicBounds(R.drawable.ic_home_status_on, 0, R.drawable.ic_home_chevron, 0)
            binding.tvDefaultBrowser.text = getString(R.string.home_default_browser_label)
            binding.defaultBrowserWarning.visibility = View.GONE
            if (onBoardingChooseBrowserDialog != null && onBoardingChooseBrowserDialog!!.isVisible) {
                onBoardingChooseBrowserDialog?.dismiss()
            }
            binding.btnDefaultBrowser.setOnClickListener(HomeClickListener(this, 19))
        }
        // protection status
        binding.statusAnimation.playAnimation()
        // Status follows two inputs: protected only when accessibility is enabled and the
        // default-browser check passes. If either fails, the unprotected texts and animation
        // appear. Overlay permission affects only the warning views.
        if (protectionActive) {
            binding.tvStatusTitle.setText(R.string.home_protected_title)
            binding.tvStatusSubtitle.setText(R.string.home_protected_subtitle)
            binding.setupWarningLayout.visibility = View.GONE
            binding.statusAnimation.setAnimation(R.raw.checker_quick_warn)
            binding.statusAnimation.playAnimation()
        } else {
            binding.tvStatusTitle.setText(R.string.home_unprotected_title)
            binding.tvStatusSubtitle.setText(R.string.home_unprotected_subtitle)
            binding.setupWarningLayout.visibility = View.VISIBLE
            binding.statusAnimation.setAnimation(R.raw.scan_caution)
            binding.statusAnimation.playAnimation()
        }
        // Retrieve notifications
        viewModel.fetchNotifications()

        // restore changed browser
        val packageName =
            prefs.getDefaultBrowserPackage(
                remoteConfigLazy.value,
                ""
            )
        // getAppInfo is called even when the package is this app, but its pair is used only
        // otherwise: first as the icon, second as the name.
        val obj = remoteConfigLazy.value.getAppInfo(packageName)
        // When the stored browser is this app itself, its own icon and name are shown instead.
        if (packageName == applicationContext.packageName) {
            binding.ivBrowserIcon.setImageDrawable(NotificationHelper.getDrawable(this, R.drawable.ic_home_app))
            binding.tvBrowserName.text = getString(R.string.home_own_browser_name)
        } else {
            binding.ivBrowserIcon.setImageDrawable(obj.first)
            binding.tvBrowserName.text = obj.second
        }

        // restore switch state
        binding.switchAutoRedirect.isChecked = prefs.getPreferences()
            .getBoolean("PREF_AUTO_REDIRECT", true)
        // restore ad
        if (!isSetupComplete()) {
            AdSignalUtils.loadNativeTemplateAd(binding.incNativeAdTop,
                isSetupComplete(), getString(R.string.home_native_unit), baseContext)
        } else {
            binding.btnRemoveAds.visibility = View.GONE
            binding.incNativeAdTop.visibility = View.GONE
        }
    }

    /**
     * Callback for when the back button is pressed.
     */
    override fun onBackPressed() {
        // If any tracked dialog is visible, back goes straight to super, so it closes the dialog
        // without arming the double-press exit.
        if (dialogFragment != null && dialogFragment!!.isVisible || (onBoardingChooseBrowserDialog != null && onBoardingChooseBrowserDialog!!.isVisible) || (siteLoginDialog != null && siteLoginDialog!!.isVisible) || (chooseBrowserDialog != null && chooseBrowserDialog!!.isVisible) || (screenOverlayDialog != null && screenOverlayDialog!!.isVisible)) {
            super.onBackPressed()
            return
        }
        // Exits on a second press within 2000 ms. For example, presses at 0 s and 1.5 s exit, but
        // a press at 2.5 s only shows the toast again, because the flag was reset at 2 s.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed()
        } else {
            doubleBackToExitPressedOnce = true
            CoroutineScope(Dispatchers.Default).launch {
                delay(2000L)
                doubleBackToExitPressedOnce = false
            }
            val txt = getString(R.string.home_press_back_again)
            NotificationHelper.showToast(this, txt)
        }
    }

    /**
     * Called when the activity is first created.
     * @param savedInstanceState If the activity is being re-initialized after previously being shut down then this Bundle contains the data it most recently supplied in onSaveInstanceState(Bundle). Note: Otherwise it is null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        activity.onCreate(this)
        // The language is read before super.onCreate so onResume can later tell whether it
        // changed.
        previousLanguage = prefs.getAppLanguage()
        super.onCreate(savedInstanceState)

        // The helper is kept in updateHelper, and the update check's result goes to
        // AppUpdateStateHandler(this, 1).
        val helper = UpdateHelper(this, UpdateHelperCallbacks(this, 1))
        updateHelper = helper
        helper.checkForUpdates(AppUpdateStateHandler(this, 1))
        screenAction = ActivityCallback(this, 6)
        // The binding is inflated here, but setContentView waits until the ViewModel is bound and
        // observed.
        bindingRoot = MainContentBinding.inflate(layoutInflater)
        setStatusBarColor(R.color.home_status_bar, true)

        // factory comes from Kodein, so the ViewModel is created through it and survives
        // configuration changes.
        viewModel = ViewModelProvider(this, factory).get(DashboardViewModel::class.java)
        bindingRoot.setViewModel(viewModel)
        bindingRoot.lifecycleOwner = this
        this.observeViewModel(viewModel)
        // The data-source observer is registered before fetchDataSource is called.
        viewModel.dataSourceResult.observe(
            this@HomeActivity,
            Observer(HomeResponseHandler(
                this, 2)
        ))
        // Retrieve Data Source
        viewModel.fetchDataSource()
        setContentView(bindingRoot.root)
        if (NotificationHelper.isNetworkAvailable(this)) {
            AnalyticsLogger.log(AnalyticsEvent.DSH_ONLINE)
        } else {
            AnalyticsLogger.log(AnalyticsEvent.DSH_OFFLINE)
        }
        FirebaseMessaging.getInstance().token
                .addOnCompleteListener(HomeTokenListener(this))
        // refreshNotificationSubscription runs in a coroutine on the main dispatcher, so onCreate
        // does not wait for it.
        CoroutineScope(Dispatchers.Main).launch {
            viewModel.refreshNotificationSubscription()
        }
        // The consent flow is constructed only until IS_GDPR_CONSENT_SHOWN has been saved as true.
        if (!prefs.getPreferences().getBoolean("IS_GDPR_CONSENT_SHOWN", false)) {
            ActionDispatcher(this)
        }
        if (NotificationHelper.isNetworkAvailable(this)) {
            // The initial definition fetch runs only while INIT_DEF is unset, and only when
            // online.
            if (!prefs.getPreferences().getBoolean("INIT_DEF", false)) {
                viewModel.initialDefinitionFetch()
            }
            syncRemoteData(hashSetOf<SyncType?>(SyncType.FETCH_FAVORITE_TO_SYNC,
                SyncType.FETCH_NOTE_TO_SYNC,
                SyncType.FETCH_SITE_TO_SYNC,
                SyncType.FETCH_PASSWORD_TO_SYNC), viewModel, true)
            // User, subscription and pack lookups need a saved auth token, as well as the network
            // check above.
            if (prefs.hasAuthToken()) {
                viewModel.fetchUser()
                viewModel.fetchUserSubscription()

                // "phone" is the telephony service name. networkCountryIso is the lowercase ISO
                // 3166-1 code of the operator the device is registered on, and can be empty with
                // no network.
                val telephonyManager = getSystemService("phone") as TelephonyManager
                // Get the SIM country ISO code
                val countryIso = telephonyManager.networkCountryIso
                viewModel.getPacksForCountry(countryIso)
            }
        }
        val binding = bindingRoot
        // HomeTokenListener serves both as the FCM token completion listener and as the
        // pull-to-refresh listener.
        binding.swipeRefresh.setOnRefreshListener(HomeTokenListener(this))

        binding.btnAccessibility.setOnClickListener(HomeClickListener(this, 10))
        binding.btnNotifications.setOnClickListener(HomeClickListener(this, 12))
        binding.btnOverlayPermission.setOnClickListener(HomeClickListener(this, 13))
        binding.switchAutoRedirect.setOnCheckedChangeListener(BrowserSwitchListener(this, 1))
        binding.btnPremium.setOnClickListener(HomeClickListener(this, 14))
        binding.btnRemoveAds.setOnClickListener(HomeClickListener(this, 15))

        // The clear button's handler receives the binding, not the activity.
        binding.btnClearUrl.setOnClickListener(ClickDispatcher(binding, 1))

        binding.btnSiteManager.setOnClickListener(HomeClickListener(this, 16))
        binding.btnFavorites.setOnClickListener(HomeClickListener(this, 17))
        binding.btnChangeBrowser.setOnClickListener(HomeClickListener(this, 0))
        binding.btnUrlShortener.setOnClickListener(HomeClickListener(this, 1))
        binding.btnSettings.setOnClickListener(HomeClickListener(this, 2))
        binding.btnHelp.setOnClickListener(HomeClickListener(this, 3))
        binding.btnHistory.setOnClickListener(HomeClickListener(this, 4))
        binding.btnAbout.setOnClickListener(HomeClickListener(this, 5))
        binding.btnAccount.setOnClickListener(HomeClickListener(this, 6))
        binding.btnShareApp.setOnClickListener(HomeClickListener(this, 7))
        binding.btnRateApp.setOnClickListener(HomeClickListener(this, 8))
        binding.btnFeedback.setOnClickListener(HomeClickListener(this, 9))
        binding.btnShareApp.setOnClickListener(HomeClickListener(this, 11))
        binding.btnScan.setOnClickListener(ActionClickListener(9, binding, this))

        binding.etUrl.setOnEditorActionListener(UrlEditorActionListener(this, 0))
        viewModel.userResult.observe(
                this@HomeActivity,
                Observer(HomeResponseHandler(
                    this, 0)
        ))
        viewModel.notificationsResult.observe(
                this@HomeActivity,
                Observer(HomeResponseHandler(
                    this, 1)
        ))
        // Subscription results go to a FunctionObserver rather than to a HomeResponseHandler like
        // the other results.
        viewModel.subscriptionResult.observe(
                this@HomeActivity,
                FunctionObserver(ScreenCallback(4), 9)
        )
        val context = baseContext
        val expectedComponentName = ComponentName(context, UrlInterceptorService::class.java)

        // This repeats onResume's accessibility parsing, here only to choose an analytics event. A
        // null setting and a missing entry both log DSH_NO_ACCESSIBILITY.
        val enabledServicesSetting = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
        if (enabledServicesSetting == null) {
           AnalyticsLogger.log(AnalyticsEvent.DSH_NO_ACCESSIBILITY)
        } else {
            val colonSplitter = TextUtils.SimpleStringSplitter(':')
            colonSplitter.setString(enabledServicesSetting)
            var enabled = false
            while (colonSplitter.hasNext()) {
                val componentNameString = colonSplitter.next()
                val enabledService = ComponentName.unflattenFromString(componentNameString)
                if (enabledService != null && enabledService == expectedComponentName) {
                    enabled = true
                    break
                }
            }
            if (enabled) {
                AnalyticsLogger.log(AnalyticsEvent.DSH_RUN_ACCESSIBILITY)
            } else {
                AnalyticsLogger.log(AnalyticsEvent.DSH_NO_ACCESSIBILITY)
            }
        }

        // Onboarding, review and permission prompts
        if (!prefs.getPreferences().getBoolean("ONBOARDING_FLAG", false)) {
            val dialog = mainDialog
            dialog.show(supportFragmentManager, dialog.tag)
            dialog.onAccepted = HomeAction(this, 0)
        } else if (prefs.shouldShowReview(false)) {
            createReviewDialog(ValueProvider(11))
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && !NotificationHelper.hasNotificationPermission(
                this) && !prefs.getPreferences()
                .getBoolean("NOTIF_DECLINED", false)
        ) {
            val dataEnabledBottomSheetDialog = notificationPermissionDialog
            val fm = supportFragmentManager
            // Any exception from show is sent to CrashReporter rather than crashing onCreate.
            try {
                if (!dataEnabledBottomSheetDialog.isVisible) {
                    dataEnabledBottomSheetDialog.show(fm, "")
                }
            } catch (e: Exception) {
                CrashReporter.getInstance().recordException(e)
            }
        } else if (!isSetupComplete() && remoteConfigLazy.value.getDefaultBrowser().second as Boolean && !promoDialog.isVisible) {
                promoDialog.show(
                    supportFragmentManager,
                    ""
                )
        }

         // REPLACE cancels and re-enqueues the unique work on every onCreate, so the 6-hour period
         // restarts each time this screen is created.
         WorkManager.getInstance(this)
                 .enqueueUniquePeriodicWork(
                         "LINKPROTECTOR_SECURITY_STATUS_CHECKER",
                          ExistingPeriodicWorkPolicy.REPLACE,
                          PeriodicWorkRequest.Builder(StatusCheckerWorker::class.java, 6, TimeUnit.HOURS).addTag("LINKPROTECTOR_SECURITY_STATUS_CHECKER").build()
                  )
    }

    override fun onRequestPermissionsResult(
            requestCode: Int, permissions: Array<out String>, grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only results for the notification sheet's own request code are handled here.
        if (requestCode == notificationPermissionDialog.requestCode) {
            // An empty result (a cancelled request) is not recorded as a decline. A denial sets
            // NOTIF_DECLINED, which stops onCreate from offering the sheet again.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                prefs.getEditor()
                        .putBoolean("NOTIF_DECLINED",
                        true).apply()
            }
            if (NotificationHelper.hasNotificationPermission(this)) {
                notificationPermissionDialog.dismiss()
            }
        }
        // Runs after any permission result, not only the notification one. The hint still appears
        // once, because showOnboardingLinkHint sets the flag.
        if (!prefs.getPreferences().getBoolean("ONBOARDING_LINK_FLAG", false)) {
            showOnboardingLinkHint()
        }
    }

    /**
     * Indices follow declaration order: 0 factory, 1 promoDialog, 2 notificationPermissionDialog,
     * 3 mainDialog.
     */
    companion object {
        // The delegated properties (Kotlin's $$delegatedProperties) under the name ValueProvider reads.
        @JvmField val propertyReferences: Array<KProperty<*>> = arrayOf(HomeActivity::factory, HomeActivity::promoDialog, HomeActivity::notificationPermissionDialog, HomeActivity::mainDialog)
    }
}

package app.sync

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import com.google.android.material.snackbar.Snackbar
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.TextView
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger
import solvitix.BrowserResolver
import app.crash.CrashReporter
import app.databinding.DialogAlertBinding
import app.databinding.DialogAnimatedBinding
import app.databinding.DialogLoadingBinding
import app.databinding.DialogReviewBinding
import app.detection.ui.UiEventHandler
import app.dialogs.AccessibilityDialog
import sitelogin.FeatureKey
import app.di.DataSource
import app.di.PrefsManager
import app.settings.ThemeMode
import app.ui.showAfterDelay
import app.ui.styleDialog
import app.update.UpdateHelper
import app.utils.getDrawableCompat
import app.utils.showToast
import com.google.android.play.core.review.ReviewInfo
import com.google.android.play.core.review.ReviewManagerFactory
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.auth.FirebaseAuth
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.auth.model.payload.login.response.LoginResponse
import com.pelsanix.linkprotector.core.auth.view.AuthActivity
import com.pelsanix.linkprotector.core.dalnerix.view.DalneRixActivity
import com.pelsanix.linkprotector.core.splash.view.SplashActivity
import com.pelsanix.linkprotector.feature.services.UrlInterceptorService
import androidx.lifecycle.viewModelScope
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import kotlin.reflect.KProperty

/**
 * Base for the app's screens. It owns the shared loading dialog, builds alert, animated and review
 * dialogs, maps error codes to user feedback, opens links, checks login, logs out, starts remote
 * sync, and applies locale and theme. Android calls attachBaseContext before onCreate, and prefs
 * is assigned there, so every method that reads prefs relies on that order. When requiresLogin is
 * true, onCreate sends a logged-out user to AuthActivity.
 */
abstract class BaseActivity(private val requiresLogin: Boolean) :
    AppCompatActivity(),
    DIAware {

    /**
     * One of two login signals. isLoggedIn also accepts the local flag in prefs, so a user can
     * count as logged in while currentUser is null.
     */
    val firebaseAuth = FirebaseAuth.getInstance()
    /**
     * Assigned in attachBaseContext. Reading it earlier, for example from a field initializer,
     * throws UninitializedPropertyAccessException.
     */
    lateinit var prefs: PrefsManager

    override val di: DI by closestDI()

    val crashReporter = CrashReporter.getInstance()

    /**
     * dialogBinding and loadingDialog are built together in onCreate. showLoadingDialog uses both
     * unchecked, so it must not run before onCreate. dismissLoadingDialog checks isInitialized
     * first.
     */
    private lateinit var dialogBinding: DialogLoadingBinding
    /**
     * Assigned only in onStart, and only when updateCallback or screenAction is non-null by then.
     * On any other screen, reading it throws.
     */
    lateinit var resultLauncher: ActivityResultLauncher<Intent>
    /**
     * onResume dismisses this dialog if it is visible once UrlInterceptorService shows up among
     * the enabled accessibility services.
     */
    var dialogFragment: AccessibilityDialog? = null
    private lateinit var loadingDialog: Dialog

    /**
     * onActivityResult reads appUpdateManager and installStateListener from it for a force-update
     * result, so a subclass must assign it before such a result can arrive.
     */
    lateinit var updateHelper: UpdateHelper

    /** The view model handed to observeViewModel; ScreenEventHandler 10 forwards status changes to it. */
    lateinit var baseViewModel: BaseViewModel
    /**
     * Here only its non-null state matters: together with screenAction it decides whether onStart
     * registers resultLauncher.
     */
    var updateCallback: ClientCallback? = null
    /** Receives what a screen's resultLauncher brings back (ActionDispatcher kinds). */
    var screenAction: ClientCallback? = null

    /**
     * Sets the status bar color and icon contrast. Icons are dark only when lightIcons is false
     * and the device is not in night mode; passing true always gives light icons. Any failure is
     * reported to the crash reporter instead of being thrown.
     */
    fun setStatusBarColor(colorId: Int, lightIcons: Boolean) {
        try {
            val decor = window.decorView
            // Masking uiMode keeps only the night bits, so the comparison ignores the other mode
            // flags.
            val currentNightMode =
                resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            val isLight = !lightIcons && (
                    currentNightMode != Configuration.UI_MODE_NIGHT_YES
                    )
            WindowInsetsControllerCompat(window, decor).isAppearanceLightStatusBars =
                isLight
            window.statusBarColor = ContextCompat.getColor(this, colorId)
        } catch (e: Exception) {
            CrashReporter.getInstance().recordException(e)
        }
    }

    /**
     * Maps an error code to feedback. Codes not listed, and null, do nothing. 401, 402 and 403 all
     * call logout(false), which clears prefs, signs out, finishes, shows the logged-out toast and
     * starts SplashActivity; inside SplashActivity, logout returns at once. Example: 402 shows the
     * need-login toast, then that logged-out toast.
     */
    @Suppress("DEPRECATION")
    fun showErrorMessage(
        errorCode: Int?,
        errorP: Exception?,
        parentView: View
    ) {
        when (errorCode) {
            -1 -> showToast(getString(R.string.check_your_internet_connection))
            201 -> showToast(errorP?.message.toString())
            202 -> {
                val message = getString(R.string.bad_request_message)
                Snackbar.make(parentView, message, Snackbar.LENGTH_SHORT).show()
            }
            // Every exit from this dialog finishes the activity. The negative action is empty, but
            // its button dismisses the dialog, and the dismiss listener runs finish().
            // showAlertDialog makes the dialog non-cancelable, so back cannot skip it.
            203 -> {
                // Forced update
                AnalyticsLogger.log(AnalyticsEvent.FORCE_UPDATE)

                val appImage = ContextCompat.getDrawable(
                    this, R.drawable.force_update_icon
                )
                val smallText = getString(R.string.bad_request_message)
                val bigText = getString(R.string.app_is_broken)
                val positiveText = getString(R.string.force_update_positive)
                val positiveActions: () -> Unit = {
                    finish()
                }
                val dismissActions: () -> Unit = {
                    finish()
                }
                val negativeText = getString(R.string.dismiss)

                showAlertDialog(
                    appImage, smallText, bigText, positiveText, positiveActions,
                    dismissActions, negativeText
                ) {
                }
            }
            400 -> {
                // The toast is suppressed while the loading dialog is showing. Without an
                // exception message, the generic something-went-wrong text is used.
                if (!loadingDialog.isShowing) {
                    val errorMessage = errorP?.message
                        ?: getString(R.string.someThingWentWrong)
                    showToast(errorMessage)
                }
            }
            401 -> {
                showToast(getString(R.string.action_not_authorised))
                logout(fromLogoutBtn = false)
            }
            402 -> {
                showToast(getString(R.string.action_need_login))
                logout(fromLogoutBtn = false)
            }
            403 -> {
                showToast(getString(R.string.action_not_authorised))
                logout(fromLogoutBtn = false)
            }
            404 -> showToast(getString(R.string.site_already_exists))
            405 -> showToast(getString(R.string.max_sites_exceeded))
            // 500 and 501 share one message. Since every branch is a distinct constant, the order
            // of branches, such as 406 after 1001, does not change which one runs.
            500, 501 -> showToast(
                getString(R.string.failed_connect_linkprotector_servers)
            )
            1001 -> showToast(getString(R.string.active_script_required))
            406 -> showToast(getString(R.string.app_update_require_please_wait))
        }
    }

    /**
     * Tries the browser chosen in prefs if it is not this app and is installed and enabled.
     * Otherwise it uses the first activity that resolves ACTION_VIEW. With no match it falls back
     * to the in-app DalneRixActivity. Exceptions are recorded and the URL stays unopened.
     */
    @Suppress("DEPRECATION")
    fun openUrl(url: String) {
        try {
            // The chosen package is compared against the literal package id. getApplicationInfo
            // throws NameNotFoundException for a package that is not installed; that is caught
            // here, so a missing browser falls through to resolving ACTION_VIEW. A browser that is
            // installed but disabled also falls through.
            val packageBrowser = prefs.chooseBrowserPackage(BrowserResolver(this), url)
            if (packageBrowser != "com.pelsanix.linkprotector") {
                try {
                    val appInfo = packageManager.getApplicationInfo(packageBrowser, 0)
                    if (appInfo.enabled) {
                        openUrlInBrowser(url, prefs.chooseBrowserPackage(BrowserResolver(this), url))

                        return
                    }
                } catch (ignore: PackageManager.NameNotFoundException) {
                    // Browser package not found, continue to fallback
                }
            }
            val openURLIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
            // MATCH_DEFAULT_ONLY limits results to activities that accept the implicit intent.
            // Only the first entry is used.
            val list = packageManager.queryIntentActivities(
                openURLIntent, PackageManager.MATCH_DEFAULT_ONLY
            )

            if (list.size > 0) {
                val defaultBrowserPackage = list[0].activityInfo.packageName

                // openUrlInBrowser opens it (in the in-app browser for this app's own handler);
                // the link is not started a second time.
                openUrlInBrowser(url, defaultBrowserPackage)
            } else {
                // use intent for linkprotector
                val linkProtectorIntent = Intent(baseContext, DalneRixActivity::class.java)
                // Uses the same "URL" extra key as both DalneRixActivity intents in
                // openUrlInBrowser.
                linkProtectorIntent.putExtra("URL", url)
                startActivity(linkProtectorIntent)
            }
        } catch (e: Exception) {
            CrashReporter.getInstance().recordException(e)
        }
    }

    /**
     * Maps the stored ThemeMode to AppCompat's process-wide default night mode. onResume calls
     * this each time, so a theme picked elsewhere applies when the user returns. AppCompat may
     * recreate activities when the mode changes.
     */
    fun setAppTheme() {
        when (prefs.getAppTheme()) {
            ThemeMode.LIGHT -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO)
            }
            ThemeMode.DARK -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES)
            }
            ThemeMode.SYSTEM_DEFAULT -> {
                AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM)
            }
        }
    }

    /**
     * hasClickableSnackbar doubles as the cancelable flag: back or an outside tap closes the
     * dialog only when it is true. statBarColor picks the background, primary-dark when true and
     * white when false. cancel runs from btnCancel, and also from dismissLoadingDialog(true). The
     * default cancel simply dismisses.
     */
    @Suppress("DEPRECATION")
    fun showLoadingDialog(
        hasClickableSnackbar: Boolean = false,
        statBarColor: Boolean = true,
        cancel: () -> Any? = { dismissLoadingDialog(false) }
    ) {
        loadingDialog.setCancelable(hasClickableSnackbar)
        dialogBinding.root.setBackgroundColor(
            if (statBarColor) {
                ContextCompat.getColor(this, R.color.colorPrimaryDark)
            } else {
                ContextCompat.getColor(this, R.color.white)
            }
        )
        dialogBinding.btnCancel.setOnClickListener { cancel.invoke() }
        loadingDialog.show()
        dialogBinding.btnCancel.showAfterDelay(12000L)
    }

    /**
     * repeatCount 0 plays the animation once; INFINITE loops it. The positive button runs its
     * action and then dismisses. The dismiss listener runs dismissAction on every close, so after
     * a positive tap both callbacks run, positive first.
     */
    fun showAnimatedDialog(
        lottie: Int,
        title: String,
        description: String,
        positiveButton: String,
        positiveActions: () -> Any?,
        lottieLoop: Boolean,
        dismissAction: () -> Any?
    ) {
        val customDialog = Dialog(this)
        styleDialog(customDialog)
        val dialogBinding = DialogAnimatedBinding.inflate(LayoutInflater.from(baseContext))
        dialogBinding.image.setAnimation(lottie)
        dialogBinding.image.repeatCount = if (lottieLoop) ValueAnimator.INFINITE else 0
        dialogBinding.btnPositive.setOnClickListener {
            positiveActions()
            customDialog.dismiss()
        }

        dialogBinding.tvTitle.text = title
        dialogBinding.tvMessage.text = description
        dialogBinding.btnPositive.text = positiveButton

        customDialog.setOnDismissListener { dismissAction.invoke() }
        customDialog.setContentView(dialogBinding.root)
        customDialog.show()
    }

    /**
     * Not cancelable, so only the two buttons close it. Each button runs its own action, then
     * dismisses, which also runs dismissAction. In the 203 branch of showErrorMessage, the
     * trailing empty lambda is negativeActions.
     */
    @Suppress("DEPRECATION")
    fun showAlertDialog(
        icon: Drawable?,
        smallText: String,
        bigText: String,
        positiveText: String,
        positiveActions: () -> Unit,
        dismissAction: () -> Unit,
        negativeText: String,
        negativeActions: () -> Unit
    ) {
        val customDialog = Dialog(this)
        styleDialog(customDialog)
        val dialogBinding = DialogAlertBinding.inflate(LayoutInflater.from(baseContext))
        dialogBinding.image.background = icon

        dialogBinding.tvTitle.text = smallText
        dialogBinding.tvMessage.text = bigText
        dialogBinding.btnPositive.text = positiveText
        dialogBinding.btnPositive.setOnClickListener {
            positiveActions()
            customDialog.dismiss()
        }
        dialogBinding.btnNegative.text = negativeText
        dialogBinding.btnNegative.setOnClickListener {
            negativeActions()
            customDialog.dismiss()
        }

        customDialog.setOnDismissListener { dismissAction.invoke() }
        customDialog.setContentView(dialogBinding.root)
        customDialog.setCancelable(false)
        customDialog.show()
    }

    /**
     * Shows the dialog at once and returns it. requestReviewFlow completes asynchronously, so
     * reviewInfo stays null until it succeeds; a submit before then, or after a failure, only
     * dismisses. The in-app review opens only for a rating of 4 or more and only while no earlier
     * launch has succeeded. Example: rating 3 dismisses; rating 5 with info ready launches and
     * dismisses on completion.
     */
    fun createReviewDialog(onDismiss: () -> Any?): Dialog {
        val customDialog = Dialog(this@BaseActivity)
        styleDialog(customDialog)

        var selectedRating = 0
        val binding = DialogReviewBinding.inflate(
            LayoutInflater.from(baseContext)
        )

        val reviewManager = ReviewManagerFactory.create(customDialog.context)
        var reviewInfo: ReviewInfo? = null
        var isSuccess = false

        binding.root.setBackgroundColor(
            ContextCompat.getColor(this, R.color.colorPrimaryDark)
        )

        // The feedback text only closes the dialog, as does a tap on the background root.
        binding.tvFeedback.setOnClickListener {
            customDialog.dismiss()
        }
        binding.root.setOnClickListener { customDialog.dismiss() }
        binding.innerLayout.setOnClickListener {
            // Consumes clicks so they don't reach the root and dismiss the dialog
        }

        val taskP1 = reviewManager.requestReviewFlow()
        taskP1.addOnCompleteListener { task ->
            if (task.isSuccessful) reviewInfo = task.result
        }

        val feedbackIcons = arrayListOf(
            binding.star1,
            binding.star2,
            binding.star3,
            binding.star4,
            binding.star5
        )

        // Star numbers are index plus one. Example: rating 3 colors stars 1 to 3 gold and stars 4
        // and 5 grey. The lottie animation replays on every tap, even when the rating is
        // unchanged.
        fun updateRatingStars(rating: Int) {
            binding.lottieAnimation.playAnimation()
            for ((currentIndex, item) in feedbackIcons.withIndex()) {
                val icon = currentIndex + 1
                if (icon <= rating) {
                    item.setImageDrawable(
                        getDrawableCompat(R.drawable.ic_star_gold)
                    )
                } else {
                    item.setImageDrawable(
                        getDrawableCompat(R.drawable.ic_star_grey)
                    )
                }
            }
            selectedRating = rating
        }

        binding.star1.setOnClickListener {
            updateRatingStars(1)
        }
        binding.star2.setOnClickListener {
            updateRatingStars(2)
        }
        binding.star3.setOnClickListener {
            updateRatingStars(3)
        }
        binding.star4.setOnClickListener {
            updateRatingStars(4)
        }
        binding.star5.setOnClickListener {
            updateRatingStars(5)
        }

        binding.btnSubmit.setOnClickListener {
            val info = reviewInfo
            // selectedRating starts at 0, so submitting without tapping a star always just
            // dismisses.
            if (selectedRating >= 4 && info != null && !isSuccess) {
                reviewManager.launchReviewFlow(this@BaseActivity, info)
                    .addOnCompleteListener { taskP ->
                        if (taskP.isSuccessful) {
                            isSuccess = true
                        }
                        customDialog.dismiss()
                    }
            } else {
                customDialog.dismiss()
            }
        }

        customDialog.setContentView(binding.root)
        customDialog.window?.setLayout(
            WindowManager.LayoutParams.MATCH_PARENT,
            WindowManager.LayoutParams.MATCH_PARENT
        )
        customDialog.show()

        // Set after show(), which still catches every later dismissal, including each one from the
        // submit paths.
        customDialog.setOnDismissListener {
            onDismiss.invoke()
        }

        // Copies the current SCAN_COUNT into LAST_ASKED each time a review dialog is created. A
        // missing SCAN_COUNT stores 0. apply() writes asynchronously.
        val preferences = prefs
        val count = preferences.sharedPreferences().getInt("SCAN_COUNT", 0)
        preferences.editor().putInt("LAST_ASKED", count).apply()

        return customDialog
    }

    /**
     * Does nothing until onCreate has built the dialog, or while it is hidden. With
     * hasClickableSnackbar true, it first clicks btn_cancel from code, which runs the cancel
     * lambda passed to the last showLoadingDialog. The default lambda calls back into this method
     * with false, dismissing before the outer dismiss.
     */
    @Suppress("DEPRECATION")
    fun dismissLoadingDialog(hasClickableSnackbar: Boolean, error: Exception = Exception()) {
        if (::loadingDialog.isInitialized) {
            if (loadingDialog.isShowing) {
                if (hasClickableSnackbar) {
                    loadingDialog.findViewById<TextView>(R.id.btn_cancel).callOnClick()
                }
                loadingDialog.dismiss()
            }
        }
    }

    /**
     * Any states emission hides the loading dialog.
     */
    fun observeViewModel(viewModel: BaseViewModel) {
        // Kept in baseViewModel, which is lateinit; screens that never call this must not read it.
        baseViewModel = viewModel
        viewModel.states.observe(this) {
            dismissLoadingDialog(false)
        }
    }

    /**
     * Runs in order: logged in but either encryption flag unset means logout (skipped when back
     * from settings) and return; not logged in means return; no stored login response means
     * logout, finish and AuthActivity. Then each entry in neededSync may start a fetch. Null
     * entries and other types are skipped; a duplicate starts the fetch again.
     */
    fun syncRemoteData(
        neededSync: Collection<SyncType?>,
        viewModel: BaseViewModel,
        backFromSettings: Boolean
    ) {
        if (isLoggedIn() &&
            (!prefs.sharedPreferences().getBoolean("NOTE_ENCRYPT", false) ||
                !prefs.sharedPreferences().getBoolean("PASS_ENCRYPT", false))
        ) {
            if (!backFromSettings) {
                logout(fromLogoutBtn = false)
            }

            return
        } else if (!isLoggedIn()) {
            return
        }

        val firstUser: LoginResponse? = prefs.getLoginResponse()
        if (firstUser == null) {
            logout(fromLogoutBtn = false)
            finish()
            startActivity(Intent(this, AuthActivity::class.java))

            return
        }

        for (sync in neededSync) {
            val favorites = prefs.getStorageMode(FeatureKey.FAVORITES) == "REMOTE"

            if (favorites && sync == SyncType.FETCH_FAVORITE_TO_SYNC) {
                // An empty string stands for no earlier sync stamp. The uid comes from the
                // response already checked above.
                val lastSync =
                    prefs.sharedPreferences().getString("PREF_FAV_LAST_SYNC", "") ?: ""

                viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.favoriteSyncFetchJob(lastSync, firstUser.uid) }
            }
            if (prefs.getStorageMode(FeatureKey.SITE_MANAGER) == "REMOTE" &&
                sync == SyncType.FETCH_SITE_TO_SYNC
            ) {
                val lastSync =
                    prefs.sharedPreferences().getString("PREF_SITE_LAST_SYNC", "") ?: ""
                var passing = ""

                // The login response is read again for the site fetch. passing keeps "" unless a
                // uid is found.
                val currentUser = prefs.getLoginResponse()
                val recieve = currentUser?.uid
                if (recieve != null) {
                    passing = recieve
                } else {
                    logout(fromLogoutBtn = false)
                    finish()
                    startActivity(Intent(this, AuthActivity::class.java))
                }

                viewModel.viewModelScope.launch(Dispatchers.IO) { viewModel.siteSyncFetchJob(lastSync, passing) }
            }
        }

        // Each call adds one more observer of lazyValue and one of responses, bound to this
        // activity's lifecycle. Calling again adds more.
        viewModel.lazyValue.observe(this) {
            dismissLoadingDialog(false)
        }

        viewModel.responses.observe(this) {
            // Each value from responses goes to a freshly built UiEventHandler.
            UiEventHandler(this, viewModel, 3, viewModel).invoke(it)
        }
    }

    /**
     * When the package is this app's own, the URL opens in DalneRixActivity. Otherwise an explicit
     * ACTION_VIEW goes to that package in a new task. If startActivity throws, for example because
     * the package cannot handle the URL, it falls back to DalneRixActivity too.
     */
    fun openUrlInBrowser(url: String, browser: String) {
        val selectedBrowser = browser

        // linkProtectorIntent if user chooses link protector as default browser
        if (selectedBrowser == applicationContext.packageName) {
            val linkProtectorIntent = Intent(baseContext, DalneRixActivity::class.java)
            linkProtectorIntent.putExtra("URL", url)
            startActivity(linkProtectorIntent)
        } else {
            try {
                val openURLIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
                openURLIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                openURLIntent.setPackage(selectedBrowser)
                startActivity(openURLIntent)
            } catch (e: Exception) {
                val linkProtectorIntent = Intent(baseContext, DalneRixActivity::class.java)
                linkProtectorIntent.putExtra("URL", url)
                startActivity(linkProtectorIntent)
            }
        }
    }

    /**
     * Only REQUEST_CODE_FORCE_UPDATE is handled; other codes reach super only. On RESULT_OK the
     * install-state listener is registered so install progress reaches updateHelper. Any other
     * result code is logged as cancelled or failed.
     */
    public override fun onActivityResult(
        requestCode: Int,
        resultCode: Int,
        data: Intent?
    ) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_FORCE_UPDATE) {
            if (resultCode != RESULT_OK) {
                AnalyticsLogger.log(
                    AnalyticsEvent.UPDATE_CANCELLED_OR_FAILED
                )
            } else {
                AnalyticsLogger.log(
                    AnalyticsEvent.UPDATE_ALLOWED_BY_USER
                )
                updateHelper.appUpdateManager.registerListener(updateHelper.installStateListener)
            }
        }
    }

    /** Whether the user has premium access (the subscription check of PrefsManager). */
    fun isPremium(): Boolean = prefs.verifyAccess()

    // The member forms the purchase and contact handlers call (same as the static forms below).
    fun showLoading() = showLoadingDialog()

    /**
     * Passes hasClickableSnackbar through unchanged, so true also runs the cancel lambda before
     * dismissing.
     */
    fun dismissLoading(hasClickableSnackbar: Boolean) = dismissLoadingDialog(hasClickableSnackbar)

    /**
     * Exactly showErrorMessage under another name.
     */
    fun handleApiError(errorCode: Int?, errorP: Exception?, parentView: View) =
        showErrorMessage(errorCode, errorP, parentView)

    /**
     * Runs the one-time default-browser setup step (BrowserChooserDialog's manual option: opening
     * the default-apps settings). Where the system can't open it, a toast says so.
     */
    fun oneTimeBrowserSetup(setup: () -> Any?) {
        // Any Exception from setup, such as having no activity for a settings intent, becomes the
        // not-supported toast instead of a crash.
        try {
            setup()
        } catch (e: Exception) {
            showToast(getString(R.string.automatic_change_not_supported))
        }
    }

    fun isSetupComplete(): Boolean {
        // All three prefs flags must be true. Example: onboarding and security done but no local
        // login gives false.
        return prefs.isOnboardingDone() && prefs.isSecuritySetupDone() && prefs.isLoggedInLocally()
    }

    /**
     * The storage mode is compared as a string against the name of DataSource.NOT_SET.
     */
    fun isPreferenceSet(feature: FeatureKey): Boolean {
        return prefs.getStorageMode(feature) != DataSource.NOT_SET.name
    }

    fun isLoggedIn(): Boolean =
        if (firebaseAuth.currentUser != null || prefs.isLoggedInLocally()) {
            true
        } else {
            false
        }

    fun logout(fromLogoutBtn: Boolean) {
        // On SplashActivity this returns at once, so the splash screen never relaunches itself
        // through logout.
        if (this is SplashActivity) {
            return
        }

        // The LOGIN_STATUS write is applied before the clear and commit calls.
        prefs.editor().putBoolean("LOGIN_STATUS", false).apply()
        prefs.editor().clear()
        prefs.editor().commit()

        // finish() only marks this activity to close, so the toast and the SplashActivity start
        // below still run.
        firebaseAuth.signOut()
        finish()
        if (!fromLogoutBtn) {
            showToast(getString(R.string.logged_out_successfully))
        }
        val linkProtectorIntent = Intent(baseContext, SplashActivity::class.java)

        startActivity(linkProtectorIntent)
    }

    /**
     * Earliest point with a Context, so prefs is created here. The stored language code becomes
     * the JVM default Locale; a code "fr", for instance, gives Locale("fr"). On API 24 and above,
     * a configuration context carries the locale. Below that, the shared resources are updated in
     * place.
     */
    override fun attachBaseContext(base: Context) {
        this.prefs = PrefsManager(base)
        val countryCode = prefs.getLanguage()
        val locale = Locale(countryCode)
        Locale.setDefault(locale)

        val configurationResults: Context = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            val config = base.resources.configuration
            config.setLocale(locale)

            base.createConfigurationContext(config)
        } else {
            val resources = base.resources
            val config = resources.configuration
            config.locale = locale
            resources.updateConfiguration(config, resources.displayMetrics)

            base
        }

        super.attachBaseContext(configurationResults)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        System.currentTimeMillis()
        // A logged-out user on a login-only screen is sent to AuthActivity. The method does not
        // return here, so the dialog setup below still runs.
        if (requiresLogin && !isLoggedIn()) {
            val linkProtectorIntent = Intent(this, AuthActivity::class.java)
            startActivity(linkProtectorIntent)
            finish()
        }

        // Called with an empty URL before super.onCreate; the returned package is discarded.
        prefs.chooseBrowserPackage(BrowserResolver(this), "")
        super.onCreate(savedInstanceState)
        // The shared FirebaseAnalytics instance is created only once per process, by whichever
        // activity gets here first.
        if (AnalyticsLogger.firebaseAnalytics == null) {
            AnalyticsLogger.firebaseAnalytics = FirebaseAnalytics.getInstance(applicationContext)
        }
        loadingDialog = Dialog(this)
        styleDialog(loadingDialog)
        val loadingView = DialogLoadingBinding.inflate(
            loadingDialog.layoutInflater
        )
        loadingDialog.setContentView(loadingView.root)
        // The loading dialog fills the screen. dialogBinding is assigned afterwards from the same
        // binding.
        loadingDialog.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        dialogBinding = loadingView
        setStatusBarColor(R.color.orgColorPrimary, true)
        System.currentTimeMillis()
    }

    override fun onResume() {
        setAppTheme()

        // ENABLED_ACCESSIBILITY_SERVICES is a colon-separated list of flattened component names.
        // Example: "a/.X:b/.Y" splits into two entries. Each entry is unflattened and compared to
        // this app's UrlInterceptorService.
        val thisApp = ComponentName(baseContext, UrlInterceptorService::class.java)
        var isEnabled = false

        val enabledServices = Settings.Secure.getString(
            baseContext.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        )
        if (enabledServices != null) {
            val colonSplitter = TextUtils.SimpleStringSplitter(':')
            colonSplitter.setString(enabledServices)

            while (colonSplitter.hasNext()) {
                val componentNameString = colonSplitter.next()
                val enabledService = ComponentName.unflattenFromString(componentNameString)

                if (enabledService != null && enabledService == thisApp) {
                    isEnabled = true
                    break
                }
            }
        }
        // So returning from accessibility settings with the service enabled closes the prompt
        // dialog.
        if (isEnabled) {
            val mainFragment = dialogFragment
            if (mainFragment != null && mainFragment.isVisible) {
                dialogFragment?.dismiss()
            }
        }
        super.onResume()
    }

    override fun onStart() {
        super.onStart()

        // Only activities that set updateCallback or screenAction before onStart register this
        // launcher.
        if (updateCallback != null || screenAction != null) {
            resultLauncher = registerForActivityResult(
                ActivityResultContracts.StartActivityForResult()
            ) {
                // When screenAction is set, it receives every result and dispatches it before the
                // update analytics run. Both outcomes are logged as update events whichever screen
                // launched the request.
                screenAction?.let { action ->
                    action.storeActivityResult(it)
                    action.dispatchActivityResult()
                }
                if (it.resultCode != RESULT_OK) {
                    AnalyticsLogger.log(
                        AnalyticsEvent.UPDATE_CANCELLED_OR_FAILED
                    )
                } else {
                    AnalyticsLogger.log(
                        AnalyticsEvent.UPDATE_ALLOWED_BY_USER
                    )
                }
            }
        }
    }

    companion object {

        /**
         * Request code matched in onActivityResult for the forced-update flow.
         */
        const val REQUEST_CODE_FORCE_UPDATE = 1514

        // The delegated properties (Kotlin's $$delegatedProperties) under the name ValueProvider reads.
        @JvmField val properties: Array<KProperty<*>> = arrayOf(BaseActivity::di)

        // The static forms that handlers call, on the activity they hold.
        @JvmStatic
        fun showLoading(activity: BaseActivity, hasClickableSnackbar: Boolean = false, statBarColor: Boolean = true) =
            activity.showLoadingDialog(hasClickableSnackbar, statBarColor)

        @JvmStatic
        fun showLoadingDialog(activity: BaseActivity) = activity.showLoadingDialog()

        @JvmStatic
        fun showLoader(activity: BaseActivity) = activity.showLoadingDialog()

        @JvmStatic
        fun dismissLoading(activity: BaseActivity, hasClickableSnackbar: Boolean) =
            activity.dismissLoadingDialog(hasClickableSnackbar)

        /**
         * Same as dismissLoading above. true also runs the cancel lambda.
         */
        @JvmStatic
        fun hideLoader(activity: BaseActivity, hasClickableSnackbar: Boolean) =
            activity.dismissLoadingDialog(hasClickableSnackbar)

        @JvmStatic
        fun showErrorMessage(activity: BaseActivity, errorCode: Int?, errorP: Exception?, parentView: View) =
            activity.showErrorMessage(errorCode, errorP, parentView)

        /**
         * Same as the showErrorMessage form above.
         */
        @JvmStatic
        fun handleApiError(activity: BaseActivity, errorCode: Int?, errorP: Exception?, parentView: View) =
            activity.showErrorMessage(errorCode, errorP, parentView)
    }
}

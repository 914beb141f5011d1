/*
 * Builds and refreshes the settings screen. onCreate inflates the binding, gets the ViewModel from
 * the injected factory, attaches a listener to each settings row and observes three ViewModel
 * streams. Each onResume reads the current values from prefs and BrowserResolver and redraws the
 * theme, storage, language, default-browser and auto-redirect rows. onBrowserChanged and onResume
 * share the nullable dialog fields. onBrowserChanged calls onResume directly as its refresh step,
 * so onCreate must have set the lateinit fields first.
 */
package com.pelsanix.linkprotector.core.settings.view

import android.os.Bundle
import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider

import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.settings.viewmodel.SettingsViewModel
import com.pelsanix.linkprotector.core.settings.viewmodel.SettingsViewModelFactory
import com.pelsanix.linkprotector.utils.systemhelpers.AppObject

import app.sync.BaseActivity
import app.sync.NavigationClickListener
import app.sync.ScreenCallback

import app.favorites.FunctionObserver
import app.favorites.handlers.ValueProvider

import app.browser.BrowserChooserDialog

import sitelogin.BrowserChangeListener
import sitelogin.BrowserPickerSheet
import sitelogin.FeatureKey

import app.adsignals.LazyFactory

import app.settings.ThemeMode

import app.notifications.NotificationHelper

import solvitix.BrowserResolver

import app.di.DataSource

import app.binding.LanguageItemBinding

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger

import app.settings.SettingsActions
import app.theme.ui.LanguageFragment
import app.theme.ui.StorageChoiceDialog
import app.theme.ui.ThemeDialogFragment
import app.settings.GdprVisibilityUpdater
import app.settings.SettingsCallback
import app.settings.SettingsClickListener
import app.settings.SettingsToggleListener

import app.ui.ScreenEventHandler

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.kodein.di.instance
import kotlin.reflect.KProperty

class SettingsActivity : BaseActivity(false), BrowserChangeListener {

    init {
        "SettingsActivity".uppercase()
    }

    /**
     * Resolved through the Kodein instance() delegate. It is first read in onCreate, when the
     * ViewModelProvider is built.
     */
    private val factory: SettingsViewModelFactory by instance()
    /**
     * The LazyFactory is only invoked on the first read of value, so the dialog is not created
     * until someone asks for it.
     */
    val appSettingsLazy = lazy(LazyFactory<ThemeDialogFragment>(15))
    val storageLazy = lazy(LazyFactory<StorageChoiceDialog>(16))
    /**
     * The cast runs on the first read of value. It throws ClassCastException at that point if the
     * callback result is not a SettingsActions.
     */
    val browserLazy = lazy { SettingsCallback(this, 5).invoke() as SettingsActions }
    val storage: StorageChoiceDialog
        get() = storageLazy.value
    /**
     * These lateinit fields are all assigned in onCreate. Reading them earlier, for example
     * through onBrowserChanged, throws UninitializedPropertyAccessException.
     */
    lateinit var valueProvider: ValueProvider
    lateinit var packageUtils: BrowserResolver
    lateinit var binding: LanguageItemBinding
    lateinit var viewModel: SettingsViewModel

    /**
     * onResume checks these with isVisible == true, so a null reference counts as not showing.
     */
    var chooserFragment: BrowserChooserDialog? = null
    var defaultBrowserFragment: BrowserPickerSheet? = null
    var favoritesFragment: LanguageFragment? = null

    /**
     * Dismisses the picker sheet and logs the new package, or an empty string if appObject or its
     * package name is null. It then reruns onResume so every row shows the new default.
     */
    override fun onBrowserChanged(appObject: AppObject?) {
        defaultBrowserFragment?.dismiss()
        AnalyticsLogger.sendEvent(
            AnalyticsEvent.CHANGE_DEFAULT_BROWSER,
            "New Browser" to (appObject?.appPackageName ?: "")
        )
        onResume()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.packageUtils = BrowserResolver(this)
        this.valueProvider = ValueProvider(8)
        binding = LanguageItemBinding.inflate(this.layoutInflater)
        setStatusBarColor(R.color.appPrimaryDark, false)
        viewModel = ViewModelProvider(this, factory).get(SettingsViewModel::class.java)
        this.setContentView(this.binding.root)
        AnalyticsLogger.sendEvent(AnalyticsEvent.SETTING_OPEN)
        // Dispatchers.Main queues the block, so update() runs on the main thread after onCreate
        // returns.
        CoroutineScope(Dispatchers.Main).launch { GdprVisibilityUpdater(this@SettingsActivity).update() }
        this.binding.btnChooseBrowser.setOnClickListener(SettingsClickListener(this, 6))
        this.binding.btnLanguage.setOnClickListener(SettingsClickListener(this, 7))
        this.binding.btnAutoRedirect.setOnClickListener(SettingsToggleListener(this.binding, this))
        this.binding.btnFavoriteStorage.setOnClickListener(SettingsClickListener(this, 0))
        this.binding.btnSiteManager.setOnClickListener(SettingsClickListener(this, 1))
        this.binding.btnThemeMode.setOnClickListener(SettingsToggleListener(this, this.binding))
        this.binding.btnAbout.setOnClickListener(SettingsClickListener(this, 2))
        this.binding.btnFeedback.setOnClickListener(SettingsClickListener(this, 3))
        this.binding.btnShareApp.setOnClickListener(SettingsClickListener(this, 4))
        // The activity is passed as the lifecycle owner. Each observer gets values only while the
        // screen is started and is removed on destroy.
        viewModel.loaderData
            .observe(this, FunctionObserver(ScreenEventHandler(this, 11), 9))
        viewModel.responses
            .observe(this, FunctionObserver(ScreenCallback(1), 9))
        viewModel.failureResults
            .observe(this, FunctionObserver(ScreenCallback(1), 9))
    }

    public override fun onResume() {
        super.onResume()
        showThemeMode(this.prefs.getThemeMode())
        // second is compared with == false below, so a null counts like true. A Pair(x, null)
        // takes the success branch and hides the card.
        val appPkg = this.packageUtils.getDefaultBrowser()
        val hasDefault = appPkg.second

        val tvAppState = binding.tvDefaultBrowserTitle
        val tvAppDesc = binding.tvDefaultBrowserDescription
        val imgAppState = binding.ivDefaultBrowserStatus
        val imgChevron = binding.ivDefaultBrowserArrow
        val clDefBrowser = binding.cvDefaultBrowser

        // With no default browser, the warning card is shown and made clickable. Otherwise the
        // card is hidden and gets a NavigationClickListener instead.
        if (hasDefault == false) {
            imgAppState.setImageResource(R.drawable.ic_nw_info)
            imgChevron.visibility = View.GONE
            tvAppDesc.text = this.getString(R.string.message_set_default_browser)
            tvAppState.text = this.getString(R.string.change_default_browser_title)
            clDefBrowser.visibility = View.VISIBLE
            clDefBrowser.setOnClickListener(SettingsClickListener(this, 5))
        } else {
            imgAppState.setImageResource(R.drawable.ic_nw_success)
            imgChevron.setImageResource(R.drawable.ic_nw_dropdown)
            imgChevron.visibility = View.VISIBLE
            tvAppDesc.text = this.getString(R.string.app_link_handling_description)
            tvAppState.text = this.getString(R.string.change_default_browser_header)
            clDefBrowser.visibility = View.GONE
            clDefBrowser.setOnClickListener(NavigationClickListener(1))
        }

        // Close the open browser dialogs once a default browser has been set
        if (defaultBrowserFragment?.isVisible == true || chooserFragment?.isVisible == true) {
            // This queries the resolver again instead of reusing hasDefault. Here a null second
            // counts as not set and shows the toast, while the open dialogs stay up.
            if (!(packageUtils.getDefaultBrowser().second == true)) {
                NotificationHelper.toast(this, "Default browser is not set")
            } else {
                if (defaultBrowserFragment?.isVisible == true) {
                    defaultBrowserFragment?.dismiss()
                }
                if (chooserFragment?.isVisible == true) {
                    chooserFragment?.dismiss()
                }
            }
        }

        val binding2: LanguageItemBinding = binding

        // DataSource.valueOf throws IllegalArgumentException if the stored status string is not
        // exactly LOCAL, REMOTE or NOT_SET.
        this.showStorageLocation(
            DataSource.valueOf(this.prefs.getFeatureStatus(FeatureKey.FAVORITES)),
            binding2.tvFavoriteStorageLocation
        )
        this.showStorageLocation(
            DataSource.valueOf(this.prefs.getFeatureStatus(FeatureKey.SITE_MANAGER)),
            binding2.tvSiteManagerStatus
        )

        binding2.tvLanguage.text = this.prefs.languageLabel

        // The empty string is passed as the fallback. If the result equals this app's own package,
        // the generic icon and the no-browser message are shown.
        val pref = this.prefs.chooseBrowserPackage(this.packageUtils, "")
        // getAppInfo returns an icon and label pair. It is computed before the package check, but
        // only the else branch uses it.
        val appObject = this.packageUtils.getAppInfo(pref)

        if (pref == this.applicationContext.packageName) {
            binding2.ivSelectedBrowser.setImageDrawable(
                NotificationHelper.getNonNullDrawable(this, R.drawable.ic_browser)
            )
            binding2.tvSelectedBrowser.text = this.getString(R.string.message_no_browser_selected)
        } else {
            binding2.ivSelectedBrowser.setImageDrawable(appObject.first)
            binding2.tvSelectedBrowser.text = appObject.second
        }

        // The key defaults to true, so auto-redirect shows as enabled until the preference is
        // first written.
        val autoRedirectEnabled = this.prefs.prefs.getBoolean("PREF_AUTO_REDIRECT", true)
        // tvRedirectDesc is the clickable row itself, so its own text is replaced with the enable
        // or disable hint.
        val tvRedirectDesc = binding2.btnAutoRedirect
        val tvRedirectStatus = binding2.tvAutoRedirectStatus

        if (autoRedirectEnabled) {
            tvRedirectStatus.text = this.getString(R.string.message_auto_redirect_enabled)
            tvRedirectStatus.setTextColor(
                ContextCompat.getColor(
                    this.baseContext,
                    R.color.colorAutoRedirectOn
                )
            )
            tvRedirectDesc.text = this.getString(R.string.description_disable_auto_redirect)
        } else {
            tvRedirectDesc.text = this.getString(R.string.description_enable_auto_redirect)
            tvRedirectStatus.text = this.getString(R.string.title_disabled_auto_redirect)
            tvRedirectStatus.setTextColor(
                ContextCompat.getColor(
                    this.baseContext,
                    R.color.colorAutoRedirectOff
                )
            )
        }
    }

    /**
     * The when covers all three ThemeMode constants and sets one string per mode. It is called
     * from onResume with the stored mode.
     */
    fun showThemeMode(mode: ThemeMode) {
        val tvState = binding.tvThemeMode
        when (mode) {
            ThemeMode.LIGHT -> tvState.text = this.getString(R.string.title_light_mode)
            ThemeMode.DARK -> tvState.text = this.getString(R.string.title_dark_mode)
            ThemeMode.SYSTEM_DEFAULT -> tvState.text = this.getString(R.string.title_battery_saver)
        }
    }

    /**
     * This is called twice per onResume, once for the favorites row and once for the site manager
     * row. Each DataSource constant sets exactly one string on the given view.
     */
    fun showStorageLocation(location: DataSource, view: TextView) {
        when (location) {
            DataSource.LOCAL -> view.text = this.getString(R.string.title_top_tool_bar)
            DataSource.REMOTE -> view.text = this.getString(R.string.title_bottom_tool_bar)
            DataSource.NOT_SET -> view.text = this.getString(R.string.title_floating_button)
        }
    }

    companion object {
        // The delegated properties (Kotlin's $$delegatedProperties) under the name ValueProvider reads.
        @JvmField val delegatedProperties5: Array<KProperty<*>> = arrayOf(SettingsActivity::factory)
    }
}

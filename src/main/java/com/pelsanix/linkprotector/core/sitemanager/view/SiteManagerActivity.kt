/*
 * Runs the screen for managing the site list and the adult-detection switch. onCreate sends the
 * user to sign-in or settings when the feature's storage preference requires it, builds
 * FormBinding from views it looks up one by one, and gets the view model from the injected
 * factory. It then connects each view-model LiveData and each control to its own callback object
 * and starts SiteManagerSetup in a coroutine. onResume posts the setup state again, shows a queued
 * dialog once, and loads a rewarded ad while setup is incomplete. The companion's check shows
 * serviceDialog once the URL interceptor accessibility service is enabled.
 */
package com.pelsanix.linkprotector.core.sitemanager.view

import com.pelsanix.linkprotector.R
import app.callbacks.ActivityCallback

import sitemanager.ui.SwitchCheckedListener

import com.google.android.gms.ads.rewarded.RewardedAd

import android.content.ComponentName
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import android.widget.Switch
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBindings

import com.pelsanix.linkprotector.core.auth.view.AuthActivity
import com.pelsanix.linkprotector.core.settings.view.SettingsActivity
import com.pelsanix.linkprotector.feature.services.UrlInterceptorService

import app.sync.BaseActivity

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsLogger

import app.favorites.FunctionObserver

import app.favorites.handlers.AdFailedListener
import app.favorites.handlers.ValueProvider

import app.ui.ScreenEventHandler

import app.sync.ScreenCallback

import app.ui.sites.SiteListAdapter

import sitemanager.ui.SiteManagerCallback
import sitemanager.ui.SiteManagerAction
import sitemanager.ui.SiteManagerClickListener
import sitemanager.ui.SiteManagerSetup

import sitemanager.ui.SiteManagerFragment
import sitemanager.ui.InfoBottomSheet

import app.sitemanager.data.SiteManagerViewModel
import app.sitemanager.data.SiteManagerViewModelFactory

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import app.notifications.NotificationHelper


import sitelogin.FeatureKey

import org.kodein.di.instance

import com.google.android.gms.ads.AdRequest

import app.data.ActionDispatcher

import app.binding.AdTemplateBinding
import app.binding.FormBinding
import app.binding.ImageTextBinding
import app.binding.SimpleRowBinding
import kotlin.reflect.KProperty

class SiteManagerActivity : BaseActivity(false) {

	companion object {
		// The delegated properties (Kotlin's $$delegatedProperties) under the name ValueProvider reads.
		@JvmField val delegatedProperties6: Array<KProperty<*>> = arrayOf(SiteManagerActivity::factory)

		/**
		 * Reads the secure setting that lists enabled accessibility services as flattened
		 * component names separated by ':' and compares each one with UrlInterceptorService's
		 * component. If no entry matches, nothing happens.
		 */
		fun checkAccessibilityService(activity: SiteManagerActivity) {
			val context = activity.baseContext
			val expectedComponentName = ComponentName(context, UrlInterceptorService::class.java)
			// The setting can be null, for example when no service was ever enabled, and the
			// method then returns without showing anything.
			val enabledServicesSetting = Settings.Secure.getString(context.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES) ?: return

			val stringSplitter = TextUtils.SimpleStringSplitter(':').apply {
				setString(enabledServicesSetting)
			}

			while (stringSplitter.hasNext()) {
				val componentNameString = stringSplitter.next()
				// unflattenFromString gives null for an entry it cannot parse, and the null check
				// skips that entry.
				val enabledService = ComponentName.unflattenFromString(componentNameString)
				if (enabledService != null && enabledService == expectedComponentName) {
					if (activity.dialogFragment?.isVisible == true) {
						activity.dialogFragment?.dismiss()
					}
					activity.serviceDialog.apply {
						message = activity.pendingMessage
					}.show(
						activity.supportFragmentManager, ""
					)
					// Stops at the first match, so one call shows serviceDialog at most once.
					break
				}
			}
		}
	}

	/**
	 * Both lateinit fields are assigned in onCreate. Reading either one earlier throws
	 * UninitializedPropertyAccessException.
	 */
	lateinit var viewModel: SiteManagerViewModel
	lateinit var binding: FormBinding
	var dialogHolder: SiteListAdapter? = null
	/**
	 * The Kodein instance() delegate resolves this on first read, which is the ViewModelProvider
	 * call. Its KProperty is the one listed in delegatedProperties6.
	 */
	private val factory: SiteManagerViewModelFactory by instance()
	/**
	 * One dialog instance is reused, and its message is set again before every show.
	 */
	var serviceDialog: SiteManagerFragment = SiteManagerFragment()
	/** The accessibility explanation sheet while it is shown. */
	var infoBottomSheet: InfoBottomSheet? = null
	var pendingMessage: String = ""
	/**
	 * Stays null until an ad is assigned, and showInterstitialAd then shows a toast instead.
	 */
	var interstitialAd: RewardedAd? = null
	/**
	 * onResume reads this flag and clears it, so each time it is set the reward dialog appears at
	 * most once.
	 */
	var pendingDialog = false
	val tag = "SiteManagerActivity".uppercase()
	val callbackListener = SiteManagerCallback(this, 5)

	fun showInterstitialAd() {
		interstitialAd?.let {
			it.show(
				this@SiteManagerActivity, ActivityCallback(this@SiteManagerActivity, 29)
			)
		} ?: NotificationHelper.showToast(this, getString(R.string.ad_not_loaded))
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		// Remote storage needs a signed-in user; an unset feature goes to the settings first
		var redirected = false
		// The redirected flag keeps the settings check below from also starting SettingsActivity
		// after the auth redirect.
		if (isPreferenceSet(FeatureKey.SITE_MANAGER)) {
			val prefsStorageType = prefs.getStorageType(FeatureKey.SITE_MANAGER)
			if (prefsStorageType == "REMOTE" && !isLoggedIn()) {
				startActivity(Intent(this, AuthActivity::class.java))
				finish()
				redirected = true
			}
		}
		if (!redirected && !isPreferenceSet(FeatureKey.SITE_MANAGER)) {
			startActivity(Intent(this, SettingsActivity::class.java))
			finish()
		}
		super.onCreate(savedInstanceState)
		setStatusBarColor(R.color.bulk_status_bar, false)
		// Resizes the window for the soft keyboard and asks for the keyboard to be shown when the
		// screen opens.
		window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE or WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE)
		// Inflate the layout and look up every view the binding requires
		val view = layoutInflater.inflate(R.layout.activity_site_manager, null, false)
		// missingId always holds the id currently being looked up. If R.id.rv_sites is absent, the
		// block returns null with missingId still set to it, and the exception below names that
		// resource.
		var missingId = R.id.iv_add_site
		// The labeled run returns null at the first missing view. Some views are only checked for
		// presence and are not passed into FormBinding.
		val inflated: FormBinding? = run inflate@{
			val actionIcon = ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@inflate null
			missingId = R.id.iv_top_icon
			ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@inflate null
			missingId = R.id.iv_top_icon2
			ViewBindings.findChildViewById<ImageView>(view, missingId) ?: return@inflate null
			missingId = R.id.inc_header
			val headerView = ViewBindings.findChildViewById<View>(view, missingId) ?: return@inflate null
			val headerRow = ImageTextBinding.bind(headerView)
			missingId = R.id.inc_quota
			val quotaView = ViewBindings.findChildViewById<View>(view, missingId) ?: return@inflate null
			val adTemplate = AdTemplateBinding.bind(quotaView)
			missingId = R.id.inc_empty
			val emptyView = ViewBindings.findChildViewById<View>(view, missingId) ?: return@inflate null
			val emptyViewContainer = SimpleRowBinding.bind(emptyView)
			// The cast throws ClassCastException if the layout root is not a ConstraintLayout.
			val root = view as ConstraintLayout
			missingId = R.id.nsv_sites
			ViewBindings.findChildViewById<NestedScrollView>(view, missingId) ?: return@inflate null
			missingId = R.id.rv_sites
			val recyclerView = ViewBindings.findChildViewById<RecyclerView>(view, missingId) ?: return@inflate null
			missingId = R.id.sw_adult_detection
			val serviceSwitch = ViewBindings.findChildViewById<Switch>(view, missingId) ?: return@inflate null
			missingId = R.id.tv_adult_detection
			ViewBindings.findChildViewById<TextView>(view, missingId) ?: return@inflate null
			missingId = R.id.cl_adult_detection
			ViewBindings.findChildViewById<ConstraintLayout>(view, missingId) ?: return@inflate null
			FormBinding(root, actionIcon, headerRow, adTemplate, emptyViewContainer, recyclerView, serviceSwitch, 4)
		}
		if (inflated == null) {
			val resourceName = view.resources.getResourceName(missingId)
			throw NullPointerException("Missing required view with ID: " + resourceName)
		}
		binding = inflated
		// ViewModelProvider keeps one view model per activity store across configuration changes,
		// so the factory is used only when none exists yet.
		viewModel = ViewModelProvider(this, factory)[SiteManagerViewModel::class.java]
		observeViewModel(viewModel)
		// postValue delivers on the main thread later. LiveData also hands its latest value to
		// observers registered afterwards, such as the one below.
		viewModel.subscriptions.postValue(isSetupComplete())
		binding.addButtonContainer.setViewModel(viewModel)
		binding.addButtonContainer.lifecycleOwner = this
		setContentView(binding.root)
		// Log Network Status
		if (NotificationHelper.isNetworkAvailable(this)) AnalyticsLogger.log(AnalyticsEvent.SM_ONLINE)
		else AnalyticsLogger.log(AnalyticsEvent.SM_OFFLINE)
		screenAction = ActionDispatcher(this, 15)

		// Every observer uses this activity as its lifecycle owner, so it runs only while the
		// screen is started and is removed on destroy. Each LiveData gets its own callback
		// instance.
		viewModel.apply {
			lazyValue.observe(this@SiteManagerActivity, FunctionObserver(SiteManagerCallback(this@SiteManagerActivity, 7), 11))
			siteLiveData.observe(
				this@SiteManagerActivity, FunctionObserver(SiteManagerCallback(this@SiteManagerActivity, 8), 11)
			)
			subscriptions.observe(
				this@SiteManagerActivity, FunctionObserver(SiteManagerCallback(this@SiteManagerActivity, 0), 11)
			)
			sitesLiveData.observe(
				this@SiteManagerActivity, FunctionObserver(SiteManagerCallback(this@SiteManagerActivity, 1), 11)
			)
			addedSiteLiveData.observe(
				this@SiteManagerActivity, FunctionObserver(SiteManagerCallback(this@SiteManagerActivity, 2), 11)
			)
			detailLiveData.observe(
				this@SiteManagerActivity, FunctionObserver(SiteManagerCallback(this@SiteManagerActivity, 3), 11)
			)
			countLiveData.observe(
				this@SiteManagerActivity, FunctionObserver(SiteManagerCallback(this@SiteManagerActivity, 4), 11)
			)
			errors.observe(
				this@SiteManagerActivity, FunctionObserver(ScreenEventHandler(this, 13), 11)
			)
		}
		binding.apply {
			adSwitch.setOnCheckedChangeListener(SwitchCheckedListener(this@SiteManagerActivity, 2))
			addButtonContainer.buttonSecondary.setOnClickListener(SiteManagerClickListener(this@SiteManagerActivity, 0))
			addButtonContainer.buttonPrimary.setOnClickListener(SiteManagerClickListener(this@SiteManagerActivity, 1))
			actionIcon.setOnClickListener(SiteManagerClickListener(this@SiteManagerActivity, 2))
		}
		// lifecycleScope cancels this coroutine when the activity is destroyed.
		lifecycleScope.launch(Dispatchers.Main) { SiteManagerSetup(this@SiteManagerActivity).setup() }
		viewModel.loaderData.observe(this, FunctionObserver(SiteManagerCallback(this, 6), 11))
		viewModel.responses.observe(this, FunctionObserver(ScreenCallback(3), 11))
		viewModel.failureResults.observe(this, FunctionObserver(ScreenCallback(4), 11))
		// Posted again after every observer is attached.
		viewModel.subscriptions.postValue(isSetupComplete())
	}

	override fun onResume() {
		super.onResume()
		// Posting on every resume lets observers see the current setup state each time the screen
		// returns to the foreground.
		viewModel.subscriptions.postValue(isSetupComplete())
		if (pendingDialog) {
			// Cleared before the dialog is shown, so later resumes do not repeat it.
			pendingDialog = false
			val desc = getString(R.string.site_manager_reward_message)
			val okText = getString(R.string.site_icon)
			showAnimatedDialog(
				R.raw.robot_say_hello, "",
				desc, okText, ValueProvider(17), false, SiteManagerAction(this, 0)
			)
		}
		// The rewarded ad is requested only while setup is incomplete. AdFailedListener handles
		// the outcome of the load.
		if (!isSetupComplete()) {
			val adRequest = AdRequest.Builder().build()
			RewardedAd.load(this, getString(R.string.rewarded_ad_unit_site_manager), adRequest, AdFailedListener(this, 2))
		}
	}
}

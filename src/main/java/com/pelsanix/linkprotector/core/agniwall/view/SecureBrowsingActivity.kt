/*
 * Runs the secure-browsing screen. onCreate inflates the layout, gets the view model and wires the
 * card clicks. onResume re-reads system state each time: whether UrlInterceptorService is in the
 * enabled accessibility list, overlay permission and notification permission. From that it
 * rebuilds the setup checklist and the card texts. The checklist lives in items, a list shared
 * with itemAdapter, so onResume changes the list and then notifies the adapter. onScanModeSelected
 * checks network and login before it opens SiteManagerActivity with the chosen data source. Card
 * labels depend on the BLOCK_ADULT and QUICK_SCAN_NOTIFICATION preferences and on isSetupComplete.
 */
package com.pelsanix.linkprotector.core.agniwall.view

import actions.AttentionActionHandler
import actions.SecureBrowsingClickListener
import agniwall.AgniWallViewModel
import agniwall.AgniWallViewModelFactory
import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.dialogs.AttentionDialogState
import app.sync.BaseActivity
import app.binding.AdCardBinding
import app.binding.CardAnimationBinding
import app.data.ActionDispatcher
import app.detection.ui.ActionThunk
import app.ui3.AppListAdapter
import app.ui3.TextItemAdapter
import com.pelsanix.linkprotector.R
import com.pelsanix.linkprotector.core.auth.view.AuthActivity
import com.pelsanix.linkprotector.core.sitemanager.view.SiteManagerActivity
import com.pelsanix.linkprotector.feature.services.UrlInterceptorService
import app.detection.ui.ClickDispatcher
import app.di.DataSource
import app.di.DialogStyle
import app.notifications.NotificationHelper
import org.kodein.di.instance
import app.ui.screens.ThemedAnimationFragment
import sitelogin.FeatureKey
import sitelogin.SiteLoginDialog
import sitelogin.SourceMode
import app.util2.ViewUtils
import kotlin.reflect.KProperty

class SecureBrowsingActivity : BaseActivity(false) {
    private val factory: AgniWallViewModelFactory by instance()
    lateinit var viewModel : AgniWallViewModel
    lateinit var binding: AdCardBinding
    /**
     * This list is the backing data of itemAdapter, and onResume clears and refills it. It must be
     * declared before itemAdapter, which receives it during construction.
     */
    private val items = ArrayList<Any>()
    /**
     * The dialog is created only when dialog is first read, and the same instance is reused after
     * that.
     */
    private val dialogLazy= lazy<SiteLoginDialog> {
        SiteLoginDialog()
    }
    val dialog: SiteLoginDialog
        get() = dialogLazy.value


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = AdCardBinding.inflateSecureBrowsing(layoutInflater)
        val vm = ViewModelProvider(this, factory).get(AgniWallViewModel::class.java)
        viewModel = vm
        setContentView(binding.root)
        // screenAction is assigned before initialSetup, so it is already set when the click
        // listeners are wired.
        screenAction = ActionDispatcher(this, 17)
        initialSetup()
    }

    private fun initialSetup() {
        val imageText = binding.headerFeature
        (imageText.subtitleView as ImageView).setOnClickListener(SecureBrowsingClickListener(this, 2))
        (imageText.titleView as TextView).text = getString(R.string.secure_browsing_subtitle)
        val rc = binding.setupRequirementsRc
        // itemAdapter is already built at this point, since it is a plain property initialised at
        // construction. The list it shows stays empty until onResume fills items.
        rc.adapter = itemAdapter
        rc.layoutManager = LinearLayoutManager(this)
        val uc = binding.featureCardsRc
        // Reading value here creates the status adapter the first time. onResume reuses this same
        // instance.
        uc.adapter = statusAdapterLazy.value
        val uLinearLayout = LinearLayoutManager(this)
        uLinearLayout.orientation = LinearLayoutManager.HORIZONTAL
        uc.layoutManager = uLinearLayout
        updateAdultFilterCard()
        updateQuickScanCard()

        binding.urlScanCard.apply {
            iconAnimationVector.apply {
                setImageResource(R.drawable.ic_scan)
                // This changes the existing layoutParams object in place. It takes effect because
                // the view has not been measured yet during onCreate.
                val params = layoutParams
                params.width = ViewGroup.LayoutParams.WRAP_CONTENT
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            }
            (subtitle as TextView).text = getString(R.string.url_scanner_subtitle)
            title.text = getString(R.string.url_scanner_title)
            animationLoader.visibility = View.GONE
        }
        binding.scanCard.setOnClickListener(SecureBrowsingClickListener(this, 3))
        binding.siteLogin.loginButton.setOnClickListener(ClickDispatcher(binding, 20))
        binding.adBlockCard.card.setOnClickListener(SecureBrowsingClickListener(this, 4))
        binding.quickScanCard.card.setOnClickListener(SecureBrowsingClickListener(this, 0))
        binding.urlScanCard.card.setOnClickListener(SecureBrowsingClickListener(this, 1))
    }


    fun openSiteManager(dataSource: DataSource) {
        // Stores the chosen source in prefs under FeatureKey.SITE_MANAGER before the activity
        // launches, so the choice is recorded before SiteManagerActivity starts.
        prefs.setFeatureSource(FeatureKey.SITE_MANAGER, dataSource)
        startActivity(Intent(this, SiteManagerActivity::class.java))
    }

    fun onScanModeSelected(mode: SourceMode) {
        when (mode) {
            SourceMode.REMOTE -> {
                // With no network, a toast is shown and the method returns early. In that case the
                // dialog is left open, unlike the logged-in and login-launch paths, which fall
                // through to the dismiss below.
                if (!NotificationHelper.isNetworkAvailable(this@SecureBrowsingActivity)) {
                    NotificationHelper.showToast(
                        this@SecureBrowsingActivity,
                        getString(R.string.no_internet_desc)
                    )
                    return
                } else {
                    // A user who is not logged in is sent to AuthActivity through resultLauncher
                    // instead of the site manager. The dialog is still dismissed afterwards.
                    if (!isLoggedIn())
                        resultLauncher.launch(
                            Intent(
                                baseContext,
                                AuthActivity::class.java
                            )
                        )
                    else
                        openSiteManager(DataSource.REMOTE)
                }
                if (dialog.isVisible) dialog.dismiss()
            }
            SourceMode.LOCAL -> {
                // The local path needs no network or login check. It closes the dialog if it is
                // showing and opens the site manager straight away.
                if (dialog.isVisible) dialog.dismiss()
                openSiteManager(DataSource.LOCAL)

            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // For request code 1122, an OK result replays a click on scanCard so that its listener
            // runs again. Any other result shows a toast. Other request codes are only passed on
            // to super.
            1122 -> {
                if (resultCode == Activity.RESULT_OK) {
                    binding.scanCard.callOnClick()
                } else {
                    NotificationHelper.showToast(this, "Permission Denied")
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    val permissionDialogLazy =
        lazy<ThemedAnimationFragment> {
            ThemedAnimationFragment()
        }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Reading value creates the fragment if it was never created, and then dismisses it. This
        // happens for every request code, whatever the grant results are.
        permissionDialogLazy.value.dismiss()
    }

    private val statusAdapterLazy = lazy<AppListAdapter> {
        // The adapter is produced by ActionThunk(this, 7) and cast. If that call returns something
        // other than an AppListAdapter, the cast throws on first access.
        ActionThunk(this, 7).invoke() as AppListAdapter
    }
    private val itemAdapter: TextItemAdapter = TextItemAdapter(items)
    public override fun onResume() {
        super.onResume()
        val b = binding
        val context: Context = this
        // ENABLED_ACCESSIBILITY_SERVICES is a colon-separated list of flattened component names.
        // It can be null when no service is enabled, and then accessibilityFound is false.
        val prefString = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        )
        val expectedComponentName = ComponentName(context, UrlInterceptorService::class.java)
        val accessibilityFound = prefString != null && run {
            val splitter = android.text.TextUtils.SimpleStringSplitter(':').apply {
                setString(prefString)
            }
            // Each entry is unflattened and compared with the service's ComponentName. For
            // example, "a/.X:b/.Y" is split into two entries, and the check passes only if one of
            // them matches UrlInterceptorService.
            splitter.any { ComponentName.unflattenFromString(it) == expectedComponentName }
        }
        val statusDesc = b.accessibilityStatusDesc
        val buttonsLayout = b.siteLogin
        val statusTitle = b.accessibilityStatusTitle

        if (!accessibilityFound) {
            buttonsLayout.root.visibility= View.VISIBLE
            statusTitle.text = getString(R.string.accessibility_disabled_title)
            statusDesc.text = getString(R.string.accessibility_disabled_desc)
            statusTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_lock_off, 0)
        } else {
            statusTitle.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_lock, 0)
            statusTitle.text = getString(R.string.accessibility_enabled_title)
            statusDesc.text = getString(R.string.accessibility_enabled_desc)
            // The fade runs only while the buttons are still visible, so a later resume with
            // accessibility already on does not replay it.
            if (buttonsLayout.root.visibility == View.VISIBLE)
                buttonsLayout.apply {
                    ViewUtils.fadeOut(root)
                }

        }
        // The checklist is rebuilt from scratch on every resume, so an item disappears once its
        // condition is met and no item is added twice. It holds at most three items.
        items.clear()
        if (!Settings.canDrawOverlays(this@SecureBrowsingActivity)) {
            val title = getString(R.string.appear_on_top_title)
            val desc = getString(R.string.appear_on_top_desc)
            val action =
                AttentionActionHandler(this, 0)
            items.add(AttentionDialogState(title, desc, action))
        }
        val prefString2 = Settings.Secure.getString(
            baseContext.contentResolver,
            Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
        )
        val expectedComponentName2 =
            ComponentName(baseContext, UrlInterceptorService::class.java)
        // This repeats the accessibility check with baseContext and decides whether the
        // enable-accessibility item is added. For example, with overlay granted, accessibility off
        // and notifications denied, items ends up with two entries.
        if (!(prefString2 != null && run {
                val splitter2 = android.text.TextUtils.SimpleStringSplitter(':').apply {
                    setString(prefString2)
                }
                splitter2.any {
                    ComponentName.unflattenFromString(it) == expectedComponentName2
                }
            })) {
            val title = getString(R.string.enable_accessibility_title)
            val desc = getString(R.string.secure_accessibility_title)
            val prefAction =
                AttentionActionHandler(this, 1)
            items.add(AttentionDialogState(title, desc, prefAction))
        }
        if (ContextCompat.checkSelfPermission(
                baseContext,
                Manifest.permission.POST_NOTIFICATIONS
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            val title = getString(R.string.enable_notification_title)
            val desc = getString(R.string.enable_notification_desc)
            val action =
                AttentionActionHandler(this, 2)
            items.add(AttentionDialogState(title, desc, action))
        }

        // The full-refresh notify is needed because the list was cleared and refilled in place.
        itemAdapter.notifyDataSetChanged()
        statusAdapterLazy.value.apply {
            // showAll follows isSetupComplete on every resume, so the status cards change as soon
            // as setup finishes.
            showAll = isSetupComplete()
            notifyDataSetChanged()
        }
        updateQuickScanCard()
        if (isSetupComplete()) {
            // This is the only place setupTitle is touched, so once it is hidden it stays hidden
            // for the life of the activity.
            binding.setupTitle.visibility = View.GONE
        }
        // Cancels any posted WARNING and REPORT notifications each time the screen comes to the
        // front.
        NotificationHelper.cancelNotification(
            this, DialogStyle.WARNING
        )
        NotificationHelper.cancelNotification(
            this, DialogStyle.REPORT
        )
    }



    fun updateAdultFilterCard() {
        val binding = binding
        // BLOCK_ADULT defaults to false when it is unset, so the card starts in its enable-filter
        // state.
        val boolean = prefs.getPreferences().getBoolean("BLOCK_ADULT", false)
        binding.adBlockCard.apply {
            if (boolean) {
                disableAdultFilterOption()
            } else {
                enableAdultFilterOption()
            }
        }
    }

    private fun CardAnimationBinding.enableAdultFilterOption() {
        run {
            val b = this

            b.iconAnimationVector.setImageResource(R.drawable.ic_lock_off)
            b.title.setText(R.string.enable_adult_filter_subtitle)
            (b.subtitle as TextView).text = getString(R.string.enable_adult_filter_title)
        }
    }

    private fun CardAnimationBinding.disableAdultFilterOption() {
        run {
            val b = this

            b.iconAnimationVector.setImageResource(R.drawable.ic_lock)
            b.title.setText(R.string.disable_adult_filter_subtitle)
            (b.subtitle as TextView).text = getString(R.string.disable_adult_filter_title)
        }
    }

    fun updateQuickScanCard() {
        val binding = binding
        val setupComplete = isSetupComplete()
        binding.quickScanCard.apply {
            // While setup is incomplete, the card shows the enable prompt with the fingerprint
            // animation playing. The QUICK_SCAN_NOTIFICATION preference is ignored until setup is
            // complete.
            if (!setupComplete) {
                title.text = getString(R.string.enable_quick_scan_title)
                (subtitle as TextView).text = getString(R.string.enable_quick_scan_desc)
                iconAnimationVector.setImageResource(R.drawable.ic_lock_off)
                animationLoader.apply {
                    setAnimation(R.raw.fingerprint_scan)
                    playAnimation()
                    visibility = View.VISIBLE
                }
            } else {
                binding.quickScanCard.apply {
                    animationLoader.visibility = View.GONE
                    // This preference defaults to true, so once setup is complete the card shows
                    // its disable option with the lock icon unless the preference was set to
                    // false.
                    val notificationOn = prefs.getPreferences().getBoolean("QUICK_SCAN_NOTIFICATION", true)
                    if (notificationOn) {
                        enableQuickScanOption()
                    } else {
                        disableQuickScanOption()
                    }
                }
            }
        }
    }

    private fun CardAnimationBinding.enableQuickScanOption() {
        run {
            // This is the on state: it shows the text for turning quick scan off, with the
            // closed-lock icon.
            title.text = getString(R.string.disable_quick_scan_title)
            val b = this
            iconAnimationVector.setImageResource(R.drawable.ic_lock)
            (b.subtitle as TextView).text = getString(R.string.disable_quick_scan_desc)
        }
    }

    private fun CardAnimationBinding.disableQuickScanOption() {
        run {
            // This is the off state: it shows the same enable texts and open-lock icon as the
            // setup-incomplete branch, but without the animation.
            title.text = getString(R.string.enable_quick_scan_title)
            val b = this
            iconAnimationVector.setImageResource(R.drawable.ic_lock_off)
            (b.subtitle as TextView).text = getString(R.string.enable_quick_scan_desc)
        }
    }

    companion object {
        // The delegated properties (Kotlin's $$delegatedProperties) under the name ValueProvider reads.
        @JvmField val delegates: Array<KProperty<*>> = arrayOf(SecureBrowsingActivity::factory)
    }
}

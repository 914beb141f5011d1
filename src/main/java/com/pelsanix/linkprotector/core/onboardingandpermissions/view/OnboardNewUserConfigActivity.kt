/*
 * Runs a three-page pager in which each page stands for one permission key ("BROWSER",
 * "SECURE_BROWSING", "DOO"). The button listener passes the pager to requestPermission, which
 * opens the matching system settings screen through an activity-result launcher and records which
 * page asked. On every resume the page-change callback is run again to refresh the current page.
 * If the user is back on the page that asked, the permission is read from the system, and a grant
 * is reported to PermissionGrantedHandler with that page's key. The launcher is registered in
 * onCreate because the activity-result API requires registration before the activity starts.
 */
package com.pelsanix.linkprotector.core.onboardingandpermissions.view

import android.content.ComponentName
import android.content.Intent
import android.text.TextUtils
import com.pelsanix.linkprotector.feature.services.UrlInterceptorService
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.binding.CardAnimationBinding
import app.data.DataHolder
import app.sync.BaseActivity
import onboarding.ui.LottieTitleDescPagerFragment
import onboarding.ui.NextButtonListener
import onboarding.ui.OnboardingPageChangeCallback
import onboarding.ui.PermissionGrantedHandler
import solvitix.BrowserResolver
import util.findFragment

/**
 * First-run setup: one page per permission the protection needs (default browser, accessibility
 * service, drawing over other apps). The button asks for the page's permission, or moves on once
 * it is granted; the last page closes the screen.
 */
class OnboardNewUserConfigActivity : BaseActivity(false) {

    val logTag = "OnboardNewUserConfigActivity"

    lateinit var binding: CardAnimationBinding
    lateinit var fragmentAdapter: PermissionPagesAdapter
    lateinit var permissionsChecker: BrowserResolver

    private lateinit var pageChangeCallback: OnboardingPageChangeCallback
    private val resultCallback = DataHolder(this)
    private lateinit var permissionLauncher: ActivityResultLauncher<Intent>

    /** The page whose permission was asked for last, until the screen comes back. */
    private var requestedPage: Int = -1

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = CardAnimationBinding.inflate(layoutInflater)
        setContentView(binding.root)

        permissionsChecker = BrowserResolver(this)
        // The result is stored in resultCallback and dispatched straight away. Whether the
        // permission was granted is read from the system in onResume, not from this result.
        permissionLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            resultCallback.storeActivityResult(it)
            resultCallback.dispatchActivityResult()
        }

        // These strings are the page keys. Each becomes a fragment argument, and requestPermission
        // and onResume switch on the same three values. A new key needs a branch in both places;
        // otherwise requestPermission returns and onResume counts it as not granted.
        fragmentAdapter = PermissionPagesAdapter(this, listOf("BROWSER", "SECURE_BROWSING", "DOO"))
        binding.vpPermissions.adapter = fragmentAdapter
        pageChangeCallback = OnboardingPageChangeCallback(binding, this)
        binding.vpPermissions.registerOnPageChangeCallback(pageChangeCallback)
        binding.animation.setOnClickListener(NextButtonListener(binding, this))
    }

    /** Opens the system screen where the current page's permission is granted. */
    fun requestPermission(pager: ViewPager2) {
        // When the pager's current fragment cannot be found, nothing is launched and requestedPage
        // keeps its old value.
        val page = pager.findFragment(supportFragmentManager) as LottieTitleDescPagerFragment? ?: return
        // An unknown key returns before requestedPage is touched. The overlay screen gets a
        // package: URI so that the system opens this app's own toggle.
        val intent = when (page.argument) {
            "BROWSER" -> Intent(Settings.ACTION_MANAGE_DEFAULT_APPS_SETTINGS)
            "SECURE_BROWSING" -> Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
            "DOO" -> Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:$packageName"))
            else -> return
        }
        // This is recorded before launching so that onResume can tell the return is from this
        // request. For example, asking on page 1 stores 1, and a later resume that finds the pager
        // still on page 1 checks that page's permission.
        requestedPage = pager.currentItem
        try {
            permissionLauncher.launch(intent)
        } catch (e: Exception) {
            // A failed launch clears the mark, so the next resume does not act as a return from
            // settings.
            requestedPage = -1
            crashReporter.recordException(e)
        }
    }

    /** Also called by the activity-result callback when a settings screen returns. */
    public override fun onResume() {
        super.onResume()
        // Calls made before onCreate has inflated the binding do nothing.
        if (!::binding.isInitialized) return
        val pager = binding.vpPermissions
        // Refreshes the button and status texts for the permission state now.
        pageChangeCallback.onPageSelected(pager.currentItem)
        val page = pager.findFragment(supportFragmentManager) as LottieTitleDescPagerFragment?
        if (requestedPage == pager.currentItem && page != null) {
            requestedPage = -1
            val granted = when (page.argument) {
                "BROWSER" -> permissionsChecker.getDefaultBrowser().second
                "SECURE_BROWSING" -> {
                    val service = ComponentName(this, UrlInterceptorService::class.java)
                    val enabled = Settings.Secure.getString(contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES)
                    // ENABLED_ACCESSIBILITY_SERVICES holds colon-separated flattened component
                    // names. Each entry is unflattened and compared with this app's
                    // UrlInterceptorService. A null setting, meaning no services are enabled,
                    // counts as not granted.
                    enabled != null && TextUtils.SimpleStringSplitter(':').also { it.setString(enabled) }
                        .any { ComponentName.unflattenFromString(it) == service }
                }
                "DOO" -> Settings.canDrawOverlays(this)
                else -> false
            }
            // Only a grant is reported. A refusal leaves the page as the refreshed onPageSelected
            // call drew it.
            if (granted) PermissionGrantedHandler(this, pager)(page.argument, true)
        }
    }

    /** One [LottieTitleDescPagerFragment] per page argument. */
    class PermissionPagesAdapter(activity: OnboardNewUserConfigActivity, private val pages: List<String>) :
        FragmentStateAdapter(activity) {

        override fun getItemCount(): Int = pages.size

        override fun createFragment(position: Int): Fragment =
            LottieTitleDescPagerFragment().apply {
                // The page string goes into the fragment under the LOTTIE_FRAGMENT_ARGUMENT key,
                // one fragment per position of the pages list.
                arguments = Bundle().apply { putString("LOTTIE_FRAGMENT_ARGUMENT", pages[position]) }
            }
    }
}

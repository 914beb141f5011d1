/*
 * Feeds UrlInterceptorService the accessibility events Chrome sends for its address bar and checks
 * what the service does with each verdict. With overlay permission it lays a quick-scan card over
 * the browser; without permission it starts QuickScanAlertActivity; for a domain blocked in the
 * site manager it starts SiteBlockerWarningActivity and sends the browser elsewhere. Verdicts come
 * from the local BackendServer and are cached in DomainCacheTable, which the second test relies on
 * after stopping the server. Overlays are read from the window manager's shadow, and started
 * screens from the application's queue of started activities.
 */
package com.pelsanix.linkprotector

import android.accessibilityservice.AccessibilityService
import android.content.Context
import android.content.Intent
import android.view.WindowManager
import app.sitemanager.data.SiteManagerViewModel
import app.sitemanager.data.SiteManagerViewModelFactory
import app.url.UrlMatcher
import backend.BackendServer
import com.pelsanix.linkprotector.core.detection.view.QuickScanAlertActivity
import com.pelsanix.linkprotector.core.sitemanager.view.SiteBlockerWarningActivity
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper
import com.pelsanix.linkprotector.feature.services.UrlInterceptorService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl

/** The accessibility service reads the address Chrome shows and acts on the verdict. */
@RunWith(RobolectricTestRunner::class)
class LinkInterceptionTest {
    private val app = RuntimeEnvironment.getApplication()
    private val di = (app as DIAware).direct
    private lateinit var backend: BackendServer
    /**
     * Nullable, so stop() destroys a service only when the test started one.
     */
    private var service: ServiceController<UrlInterceptorService>? = null

    // on the stand-in's blocklist
    private val phishing = "https://secure-bank-login.example.net/"

    @Before
    fun serve() {
        backend = Device.serve()
        Device.start(app)
    }

    @After
    fun stop() {
        // The service is destroyed before the server stops, so its teardown can still reach the
        // server.
        service?.destroy()
        backend.stop()
    }

    /**
     * Creates the service without binding it, records the controller for stop(), and returns the
     * service itself.
     */
    private fun startService() = Robolectric.buildService(UrlInterceptorService::class.java).create().also { service = it }.get()

    /**
     * Runs a query on the container's DatabaseHelper on Dispatchers.IO and blocks until it
     * returns.
     */
    private fun <T> db(query: DatabaseHelper.() -> T): T = runBlocking(Dispatchers.IO) { di.instance<DatabaseHelper>().query() }

    /**
     * The views currently added to the window manager, which are the service's overlays.
     */
    private fun overlays() = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE) as WindowManager).views

    /**
     * generateSequence stops at the first null, so each call drains the queue: a started intent is
     * returned only once.
     */
    private fun startedActivities() = generateSequence { shadowOf(app).nextStartedActivity }.toList()

    @Test
    fun phishingAddressGetsTheOverlayAndASafeOneNothing() {
        // Chrome is marked as the chosen browser, as the compact chooser would store it, before
        // any event is sent.
        Device.chooseChrome(app)
        ShadowSettings.setCanDrawOverlays(true)
        val service = startService()

        // a safe address: its verdict reaches the overlay (built for it), which shows nothing
        Device.chromeShows(service, "en.wikipedia.org/wiki/Hyperlink")
        // The static scanner is set once a verdict has reached the overlay, even though a safe
        // verdict adds no view.
        Device.waitFor("the safe verdict") { UrlInterceptorService.scanner != null }
        // The cache row is keyed by wikipedia.org, not by the host en.wikipedia.org that was
        // shown.
        assertEquals("RESULT_SAFE", db { query("SELECT scanResult FROM DomainCacheTable WHERE domain = ?", arrayOf("wikipedia.org")).use { it.moveToFirst(); it.getString(0) } })
        assertEquals(emptyList<Any>(), overlays())

        // a phishing address: the quick-scan card is laid over the browser
        Device.chromeShows(service, phishing)
        Device.waitFor("the quick-scan overlay") { overlays().isNotEmpty() }
        val card = UrlInterceptorService.scanner!!.binding
        // Exactly one overlay is present, and it is the card's root view.
        assertEquals(setOf(card.root), overlays().toSet())
        assertEquals("secure-bank-login.example.net", card.tvDomain.text.toString())
        // With the overlay shown, no screen is started.
        assertEquals(emptyList<Intent>(), startedActivities())

        // "Leave site" goes to the home screen and takes the card away
        card.closeButton.performClick()
        Device.waitFor("the card removed") { overlays().isEmpty() }
        // The only global action performed is HOME.
        assertEquals(listOf(AccessibilityService.GLOBAL_ACTION_HOME), shadowOf(service).globalActionsPerformed)
    }

    @Test
    fun withoutOverlayPermissionTheAlertScreenOpens() {
        Device.chooseChrome(app)
        ShadowSettings.setCanDrawOverlays(false)
        val service = startService()

        Device.chromeShows(service, phishing)
        // peek leaves the intent queued, so the next line can take it.
        Device.waitFor("a started screen") { shadowOf(app).peekNextStartedActivity() != null }
        val alert = shadowOf(app).nextStartedActivity
        assertEquals(QuickScanAlertActivity::class.java.name, alert.component!!.className)
        // The default is true, so false here means the intent carries ADULT set to false.
        assertFalse(alert.getBooleanExtra("ADULT", true))
        assertEquals(emptyList<Any>(), overlays())

        // a verdict the app has stored is shown again without asking the server
        Device.chromeShows(service, "en.wikipedia.org/wiki/Hyperlink")
        // count == 1 means the safe verdict is cached exactly once.
        Device.waitFor("the safe verdict stored") { db { query("SELECT * FROM DomainCacheTable WHERE domain = ?", arrayOf("wikipedia.org")).use { it.count } } == 1 }
        // With the server down, the phishing verdict from the first event can only come from
        // DomainCacheTable.
        backend.stop()
        Device.chromeShows(service, phishing)
        Device.waitFor("the alert from the stored verdict") { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(QuickScanAlertActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }

    @Test
    fun siteBlockedInTheSiteManagerOpensTheWarning() {
        // the site manager's add button blocks the domain of what was typed
        val siteManager = di.instance<SiteManagerViewModelFactory>().create(SiteManagerViewModel::class.java)
        // UrlMatcher reduces shop.example.org to example.org, and that domain is what gets
        // submitted.
        siteManager.submitDomains(arrayListOf(UrlMatcher().match("shop.example.org").domain), true)
        // The block is looked up by domain, example.org, not by the typed host.
        Device.waitFor("the block stored") { db { domainFilterDao().findByDomain("example.org") }?.isBlocked == true }
        val service = startService()

        Device.chromeShows(service, "shop.example.org/cart")
        // startedActivities() drains the queue, so intents seen in one wait are kept in started
        // for the checks that follow.
        val started = ArrayList<Intent>()
        Device.waitFor("the warning") { started += startedActivities(); started.any { it.component != null } }
        // Chrome is led away to a neutral page, and the warning names the site
        Device.waitFor("the browser led away") { started += startedActivities(); started.size == 2 }
        // The browser intent has no component, only a package and data.
        val away = started.single { it.component == null }
        assertEquals("https://google.com", away.dataString)
        assertEquals("com.android.chrome", away.`package`)
        val warning = started.single { it.component != null }
        assertEquals(SiteBlockerWarningActivity::class.java.name, warning.component!!.className)
        assertEquals("example.org", warning.getStringExtra("URL"))
        // The warning screen is built from the started intent, so it reads the same URL and
        // BLOCKED_ON extras.
        val screen = Robolectric.buildActivity(SiteBlockerWarningActivity::class.java, warning).setup().get()
        assertEquals(app.getString(R.string.url, "example.org"), screen.binding.urlView.text.toString())
        assertEquals(app.getString(R.string.blocked_on, warning.getStringExtra("BLOCKED_ON")), screen.binding.titleView.text.toString())
    }
}

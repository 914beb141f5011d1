/*
 * These tests cover the site manager screen, which gets its prefs and database from the app's
 * Kodein container. Before each test, a BackendServer is started and the URL interceptor service
 * is marked as an enabled accessibility service, because the add button offers the add-site sheet
 * only then. addSite() opens the screen and submits a site through that sheet. The tests then
 * check the DAOs for the stored site and its domain block, and check the quota, the site sync with
 * the server, the warning intent for a blocked domain, and the refusal once the quota is spent.
 * With the REMOTE feature source, the tests sign in first and sync. With LOCAL, they never sign
 * in.
 */
package com.pelsanix.linkprotector

import android.content.ComponentName
import android.content.Intent
import android.provider.Settings
import android.widget.Switch
import android.widget.TextView
import app.di.DataSource
import app.di.PrefsManager
import app.di.QuotaKey
import app.network.ApiClient
import app.ui.sites.SiteViewHolder
import backend.BackendServer
import com.pelsanix.linkprotector.core.sitemanager.payload.request.SiteManagerSyncRequest
import com.pelsanix.linkprotector.core.sitemanager.payload.request.SiteUpdate
import com.pelsanix.linkprotector.core.sitemanager.view.SiteBlockerWarningActivity
import com.pelsanix.linkprotector.core.sitemanager.view.SiteManagerActivity
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper
import com.pelsanix.linkprotector.feature.services.UrlInterceptorService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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
import org.robolectric.shadows.ShadowDialog
import sitelogin.FeatureKey
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** The site manager: a site added through the add-site sheet is stored, listed, spends the free quota and is synced. */
@RunWith(RobolectricTestRunner::class)
class SiteManagerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendServer
    private lateinit var prefs: PrefsManager
    private lateinit var db: DatabaseHelper
    /**
     * This stays null except in the one test that builds the service, so stop() destroys it only
     * there.
     */
    private var service: ServiceController<UrlInterceptorService>? = null

    @Before
    fun start() {
        backend = Device.serve()
        Device.start(app)
        val di = (app as DIAware).direct
        prefs = di.instance()
        db = di.instance()
        // link protection is on: the add button offers the add-site sheet only then
        val service = ComponentName(app, UrlInterceptorService::class.java).flattenToString()
        // Only this component is written to the secure setting, so it is the only enabled
        // accessibility service.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES, service)
    }

    @After
    fun stop() {
        service?.destroy()
        backend.stop()
    }

    /** Opens the screen as the home dashboard does. */
    private fun open(): SiteManagerActivity {
        val intent = Intent(app, SiteManagerActivity::class.java).putExtra("URL", "")
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
        val screen = Robolectric.buildActivity(SiteManagerActivity::class.java, intent).setup().get()
        // A non-null dialogHolder is the sign that the list has finished loading.
        Device.waitFor("the sites list") { screen.dialogHolder != null }
        return screen
    }

    /** Opens the screen and adds [site] through the add-site sheet. */
    private fun addSite(site: String): SiteManagerActivity {
        val screen = open()
        screen.binding.actionIcon.performClick()
        Device.waitFor("the add-site sheet") { screen.serviceDialog.isVisible }
        screen.serviceDialog.binding.editText.setText(site)
        screen.serviceDialog.binding.btnBlockUrl.performClick()
        return screen
    }

    @Test
    fun addedSiteIsStoredListedAndSynced() {
        Device.signIn(app, backend, "sites@example.com")
        // REMOTE makes the screen sync with the server, which requires the sign-in just before it.
        prefs.setFeatureSource(FeatureKey.SITE_MANAGER, DataSource.REMOTE)
        val screen = addSite("example.org")
        Device.waitFor("the site's row") { Device.shows(screen.binding.recyclerView, "example.org") }
        // The DAO read runs on Dispatchers.IO and blocks the test until it returns. single() fails
        // if zero or several sites were stored.
        val site = runBlocking(Dispatchers.IO) { db.siteManagerDao().getAll() }.single()
        assertTrue(site.link, site.link.contains("example.org"))
        assertTrue(site.isBlocked)
        // One added site spends one unit of the free quota. For example, a FREE_QUOTA of 3 would
        // leave 2.
        assertEquals(PrefsManager.FREE_QUOTA - 1, prefs.getQuota(QuotaKey.SITE_MANAGER_QUOTA))
        // the screen sends it to the stand-in
        val api = (app as DIAware).direct.instance<ApiClient>().api
        Device.waitFor("the synced site") {
            // A request with empty lists and an empty last-sync id returns updates, and the test
            // waits until one of them carries the stored site's siteId.
            api.syncSites(SiteManagerSyncRequest(emptyList(), "", emptyList())).execute().body()!!.data.updates.any { it.siteId == site.siteId }
        }
    }

    @Test
    fun anotherDevicesSiteArrivesAndBlocks() {
        Device.signIn(app, backend, "sites@example.com")
        prefs.setFeatureSource(FeatureKey.SITE_MANAGER, DataSource.REMOTE)
        // a second device of the same account blocked a site
        val api = (app as DIAware).direct.instance<ApiClient>().api
        // The update is sent straight through the API before the screen opens, so the screen's own
        // sync receives it as coming from another device.
        api.syncSites(SiteManagerSyncRequest(emptyList(), "", listOf(SiteUpdate(true, 1L, 2L, "https://example.com", "site-2", "")))).execute()

        // opening the site manager lists it, blocks its domain here too and keeps the last-sync id
        val screen = open()
        Device.waitFor("the other device's site") { Device.shows(screen.binding.recyclerView, "example.com") }
        // A missing filter gives null, which fails the comparison with true just as a false flag
        // would.
        assertEquals(true, runBlocking(Dispatchers.IO) { db.domainFilterDao().findByDomain("example.com") }?.isBlocked)
        val lastSync = prefs.sharedPreferences().getString("PREF_SITE_LAST_SYNC", "")
        // Asking with the stored id returns the same lastSyncID, which shows that the saved id is
        // the server's current one.
        assertEquals(api.syncSites(SiteManagerSyncRequest(emptyList(), lastSync!!, emptyList())).execute().body()!!.data.lastSyncID, lastSync)
    }

    @Test
    fun siteUnderATwoPartSuffixIsBlockedByItsOwnDomain() {
        prefs.setFeatureSource(FeatureKey.SITE_MANAGER, DataSource.LOCAL)
        addSite("shop.example.co.uk")
        // example.co.uk, not all of co.uk
        Device.waitFor("the block stored") { runBlocking(Dispatchers.IO) { db.domainFilterDao().findByDomain("example.co.uk") }?.isBlocked == true }
    }

    @Test
    fun allowedSiteOpensWithoutTheWarningAndBlockedAgainWithTodaysDate() {
        prefs.setFeatureSource(FeatureKey.SITE_MANAGER, DataSource.LOCAL)
        Device.chooseChrome(app)
        val screen = addSite("example.org")
        Device.waitFor("the site's row") { Device.shows(screen.binding.recyclerView, "example.org") }
        // Each call queries the database again, so the checks below see the latest isBlocked
        // value.
        val filter = { runBlocking(Dispatchers.IO) { db.domainFilterDao().findByDomain("example.org") } }
        Device.waitFor("the block stored") { filter()?.isBlocked == true }
        // The sequence pops started intents until the first null, which drains and returns
        // everything started since the last call.
        val started = { generateSequence { shadowOf(app).nextStartedActivity }.toList() }
        // The first drain discards intents started while the site was being added, so later calls
        // see only new starts.
        started()
        // Assigning the controller to the field lets stop() destroy the service, while the local
        // variable holds the service itself.
        val service = Robolectric.buildService(UrlInterceptorService::class.java).create().also { service = it }.get()
        val blocked = (screen.binding.recyclerView.findViewHolderForAdapterPosition(0) as SiteViewHolder).binding.titleView as Switch

        // allowed: the browser opens it, the app asks for its verdict and shows no warning
        blocked.performClick()
        Device.waitFor("the domain allowed") { filter()?.isBlocked == false }
        Device.chromeShows(service, "example.org/")
        // One DomainCacheTable row for example.org means that a verdict was fetched and stored for
        // it.
        Device.waitFor("the verdict") { runBlocking(Dispatchers.IO) { db.query("SELECT * FROM DomainCacheTable WHERE domain = ?", arrayOf("example.org")).use { it.count } } == 1 }
        // No intent was started, so no warning opened for the allowed domain.
        assertEquals(emptyList<Intent>(), started())

        // blocked again: the next visit gets the warning, dated today
        Device.chromeShows(service, "en.wikipedia.org/")
        blocked.performClick()
        Device.waitFor("the domain blocked") { filter()?.isBlocked == true }
        Device.chromeShows(service, "example.org/")
        var warning: Intent? = null
        // Each started() call drains the intents, so a warning found on an earlier poll is kept
        // through the elvis operator instead of being lost.
        Device.waitFor("the warning") { warning = started().find { it.component != null } ?: warning; warning != null }
        assertEquals(SiteBlockerWarningActivity::class.java.name, warning!!.component!!.className)
        val today = SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(Date())
        // BLOCKED_ON must begin with today's date, formatted as "dd MMM yyyy" in the default
        // locale.
        assertTrue(warning!!.getStringExtra("BLOCKED_ON"), warning!!.getStringExtra("BLOCKED_ON")!!.startsWith(today))
    }

    @Test
    fun spentQuotaRefusesTheSite() {
        prefs.setFeatureSource(FeatureKey.SITE_MANAGER, DataSource.LOCAL)
        // The quota starts at FREE_QUOTA, as the first test's count shows, so this many decrements
        // brings it to zero.
        repeat(PrefsManager.FREE_QUOTA) { PrefsManager.decrementQuota(prefs, QuotaKey.SITE_MANAGER_QUOTA) }
        addSite("example.org")
        Device.waitFor("the setup dialog") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_title) != null }
        assertEquals(app.getString(R.string.setup_incomplete), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text)
        // The refused site never reaches the database.
        assertTrue(runBlocking(Dispatchers.IO) { db.siteManagerDao().getAll() }.isEmpty())
    }
}

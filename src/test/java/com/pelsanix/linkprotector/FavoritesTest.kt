/*
 * Drives the favorites screens under Robolectric against a local BackendServer: the create form,
 * the list and its sync, the home screen's storage choice, and the free quota. Each test gets a
 * fresh server and Device setup in start(), and stop() shuts the server down. Tests that use
 * remote storage sign in first and set FAVORITES to REMOTE. Results are checked in three places:
 * database reads on Dispatchers.IO, the texts shown in the list's rows, and the server's sync
 * endpoint. Replies arrive on network threads, so every check that depends on them goes through
 * Device.waitFor.
 */
package com.pelsanix.linkprotector

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import app.di.DataSource
import app.di.PrefsManager
import app.di.QuotaKey
import app.data.tables.TagsTable
import app.network.ApiClient
import backend.BackendServer
import com.google.gson.Gson
import com.pelsanix.linkprotector.core.favorites.payload.request.FavoriteUpdate
import com.pelsanix.linkprotector.core.favorites.payload.request.SyncFavoriteRequest
import com.pelsanix.linkprotector.core.favorites.view.CreateFavoriteActivity
import com.pelsanix.linkprotector.core.favorites.view.FavoritesActivity
import com.pelsanix.linkprotector.core.home.view.HomeActivity
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import sitelogin.FeatureKey
import sitelogin.SiteLoginDialog

/** Favorites: the create form stores a favorite with its tag and spends the free quota; the list shows and syncs it. */
@RunWith(RobolectricTestRunner::class)
class FavoritesTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Created anew in start() for each test, hence lateinit rather than a value.
     */
    private lateinit var backend: BackendServer
    private lateinit var prefs: PrefsManager
    private lateinit var db: DatabaseHelper

    @Before
    fun start() {
        // The server starts first, so the linkprotector.api.url property is already set when
        // Device.start runs the manifest's content providers.
        backend = Device.serve()
        Device.start(app)
        // prefs and db come from the container the screens use, so the test reads exactly what the
        // screens wrote.
        val di = (app as DIAware).direct
        prefs = di.instance()
        db = di.instance()
    }

    @After
    fun stop() = backend.stop()

    /**
     * Sets the form's two input fields and clicks its button, as a user saving a favorite would.
     */
    private fun fill(form: CreateFavoriteActivity, name: String, link: String) {
        (form.binding.firstInput as EditText).setText(name)
        (form.binding.secondInput as EditText).setText(link)
        (form.binding.button as View).performClick()
    }

    @Test
    fun savedFavoriteIsStoredWithItsTagListedAndSynced() {
        Device.signIn(app, backend, "fav@example.com")
        prefs.setFeatureSource(FeatureKey.FAVORITES, DataSource.REMOTE)
        // the list's add button opens the form
        val list = Robolectric.buildActivity(FavoritesActivity::class.java, Intent(app, FavoritesActivity::class.java)).setup()
        (list.get().binding.iconView as View).performClick()
        // The form is built from the intent the list's click started, so it gets whatever extras
        // the list put on it.
        val form = Robolectric.buildActivity(CreateFavoriteActivity::class.java, shadowOf(list.get()).nextStartedActivity).setup().get()
        // The list is paused while the form is on top, so that its resume() below follows the
        // usual lifecycle order.
        list.pause()
        // name and link, the preselected tag kept, save
        Device.waitFor("the tags") { form.tagsAdapter.itemCount > 0 }
        fill(form, "Example page", "https://example.org/page")
        Device.waitFor("the form to close") { form.isFinishing }
        // single() fails if the save stored no entry or more than one.
        val stored = runBlocking(Dispatchers.IO) { db.favoritesDao().loadEntries() }.single()
        assertEquals("Example page", stored.name)
        assertTrue(stored.link, stored.link.contains("example.org/page"))
        assertEquals("uncategorized", stored.tagId)
        // One save uses one unit of the favorite quota, for example 10 becomes 9 if FREE_QUOTA is
        // 10.
        assertEquals(PrefsManager.FREE_QUOTA - 1, prefs.getQuota(QuotaKey.FAVORITE_QUOTA))

        // back on the list: the row shows it, and the list sends it to the stand-in
        list.resume()
        // shows() lays out each row at 1080×1920 and searches its TextViews and Compose text for
        // the name.
        Device.waitFor("the favorite's row") { Device.shows(list.get().binding.favsRecycler, "Example page") }
        val api = (app as DIAware).direct.instance<ApiClient>().api
        // Polls the server with an empty sync request until one of the updates in its reply
        // carries the stored favId, which means the list's own sync has reached the server.
        Device.waitFor("the synced favorite") {
            api.syncNotes(SyncFavoriteRequest(emptyList(), "", emptyList())).execute().body()!!.data.updates.any { it.favId == stored.favId }
        }
    }

    @Test
    fun anotherDevicesFavoriteArrivesOnce() {
        Device.signIn(app, backend, "fav@example.com")
        prefs.setFeatureSource(FeatureKey.FAVORITES, DataSource.REMOTE)
        // a second device of the same account keeps a favorite, with its tag, in the cloud
        val api = (app as DIAware).direct.instance<ApiClient>().api
        // The tag travels as a JSON string inside the FavoriteUpdate.
        val tag = Gson().toJson(TagsTable("work", "Work", "#3366FF"))
        // Uploading through this device's client with the same account puts the favorite on the
        // server as another device would.
        api.syncNotes(SyncFavoriteRequest(emptyList(), "", listOf(FavoriteUpdate(1L, "fav-2", 2L, "https://example.com/news", "News", tag, "")))).execute()

        // opening the list brings it, with its tag, and keeps the last-sync id
        val list = Robolectric.buildActivity(FavoritesActivity::class.java, Intent(app, FavoritesActivity::class.java)).setup()
        Device.waitFor("the other device's favorite") { Device.shows(list.get().binding.favsRecycler, "News") }
        // single() also checks the favorite was stored only once.
        val stored = runBlocking(Dispatchers.IO) { db.favoritesDao().loadEntries() }.single()
        assertEquals("work", stored.tagId)
        // A row that came from sync is not marked as modified, so it is not sent back.
        assertFalse(stored.isModified)
        assertTrue(runBlocking(Dispatchers.IO) { db.tagsDao().loadAll() }.any { it.tagId == "work" && it.name == "Work" })
        val lastSync = prefs.sharedPreferences().getString("PREF_FAV_LAST_SYNC", "")
        // Asking the server with the stored id returns that same lastSyncID, so the device holds
        // the latest id the server has.
        assertEquals(api.syncNotes(SyncFavoriteRequest(emptyList(), lastSync!!, emptyList())).execute().body()!!.data.lastSyncID, lastSync)

        // a second opening shows it from the device and asks the stand-in nothing
        list.pause().stop().destroy()
        // Request count before the second opening; any request the new list makes would raise it.
        val asked = backend.requests
        val again = Robolectric.buildActivity(FavoritesActivity::class.java, Intent(app, FavoritesActivity::class.java)).setup()
        Device.waitFor("the favorite again") { Device.shows(again.get().binding.favsRecycler, "News") }
        // About half a second more of looper idling (25 × 20 ms), so a late request would still be
        // counted.
        repeat(25) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertEquals(asked, backend.requests)
    }

    @Test
    fun homeAsksWhereToKeepThemOnceAndOpensThem() {
        // No sign-in and no storage mode set, so the home screen has to ask where favorites are
        // kept.
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // the favorites card, then "on this device" in the storage sheet and its confirm button
        (home.binding.btnHistory as View).performClick()
        // Waits until the SiteLoginDialog fragment has a view, because its binding needs the
        // inflated layout.
        Device.waitFor("the storage sheet") { home.supportFragmentManager.fragments.any { it is SiteLoginDialog && it.view != null } }
        val sheet = home.supportFragmentManager.fragments.filterIsInstance<SiteLoginDialog>().single()
        // First the option for this device, then the confirm button, in that order.
        sheet.binding.list.performClick()
        sheet.binding.auxView.performClick()
        // The choice is stored as the enum constant's name.
        assertEquals(DataSource.LOCAL.name, prefs.getStorageMode(FeatureKey.FAVORITES))
        assertEquals(FavoritesActivity::class.java.name, shadowOf(home).nextStartedActivity.component!!.className)
    }

    @Test
    fun spentQuotaRefusesTheSave() {
        // LOCAL keeps the save on the device, so this test does not sign in.
        prefs.setFeatureSource(FeatureKey.FAVORITES, DataSource.LOCAL)
        // FREE_QUOTA decrements take the favorite quota from its starting value down to zero.
        repeat(PrefsManager.FREE_QUOTA) { PrefsManager.decrementQuota(prefs, QuotaKey.FAVORITE_QUOTA) }
        // opened with a link to keep, as the links list does
        val intent = Intent(app, CreateFavoriteActivity::class.java).putExtra("CREATE_URL", "https://example.org/page")
        val form = Robolectric.buildActivity(CreateFavoriteActivity::class.java, intent).setup().get()
        Device.waitFor("the tags") { form.tagsAdapter.itemCount > 0 }
        fill(form, "Example page", "https://example.org/page")
        // A refused save shows a dialog; the wait ends once that dialog has its title view.
        Device.waitFor("the setup dialog") { ShadowDialog.getLatestDialog()?.findViewById<TextView>(R.id.tv_title) != null }
        assertEquals(app.getString(R.string.setup_incomplete), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tv_title).text)
        // The form stays open and nothing is stored, so the refusal happened before any database
        // write.
        assertFalse(form.isFinishing)
        assertTrue(runBlocking(Dispatchers.IO) { db.favoritesDao().loadEntries() }.isEmpty())
    }
}

package com.pelsanix.linkprotector.database

import android.os.Looper
import app.data.tables.DomainFilterTable
import app.data.tables.FavoritesTable
import app.data.tables.SiteManagerTable
import app.data.tables.SubscriptionTable
import app.data.tables.TagsTable
import app.database.schema.SchemaOpenHelperDelegate
import app.remote.DashboardViewModel
import app.remote.ViewModelFactory
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper
import com.pelsanix.linkprotector.database.helpers.DatabaseHelper_Impl
import com.pelsanix.linkprotector.database.tables.ResultColorTable
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

@RunWith(RobolectricTestRunner::class)
class DatabaseTest {
    @Test
    fun storesAndReadsBackEveryKindOfRow() {
        // The database as the app's DI container builds it; Room refuses queries on the main thread.
        val di = (RuntimeEnvironment.getApplication() as DIAware).direct
        val db = di.instance<DatabaseHelper>()
        val home = di.instance<ViewModelFactory>().create(DashboardViewModel::class.java)
        runBlocking(Dispatchers.IO) { check(db, home) }
        // home reads the stored subscription whose window holds now as the active one
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("token1", home.activeSubscription.value?.token)
    }

    private suspend fun check(db: DatabaseHelper, home: DashboardViewModel) {
        // The tables the open helper made are the ones its schema check expects.
        assertTrue(SchemaOpenHelperDelegate(db as DatabaseHelper_Impl).onValidateSchema(db.openHelper.writableDatabase).isValid)

        // The seeded tag, and a favorite filed under it.
        val uncategorized = db.tagsDao().findById("uncategorized").single()
        assertEquals("#777777", uncategorized.colorCode)
        db.favoritesDao().store(FavoritesTable("fav1", "Example", "https://example.com", uncategorized.tagId))
        val favorite = db.favoritesDao().loadById(id = "fav1")
        assertEquals("https://example.com", favorite.link)
        assertEquals("uncategorized", db.tagsDao().findById(favorite.tagId).single().name)
        assertEquals(listOf("fav1"), db.favoritesDao().fetchByTag("uncategorized").map { it.favId })
        assertEquals(listOf("fav1"), db.favoritesDao().getAllModified().map { it.favId })

        // A tag marked deleted drops out of the tag list.
        db.tagsDao().insertTag(TagsTable("work", "Work", "#ff0000"))
        assertEquals(setOf("uncategorized", "work"), db.tagsDao().loadAll().map { it.tagId }.toSet())
        db.tagsDao().updateEntries(arrayListOf(TagsTable("work", "Work", "#ff0000").apply { isDeleted = true }))
        assertEquals(listOf("uncategorized"), db.tagsDao().loadAll().map { it.tagId })

        // A site, counted while active and hidden once deleted.
        val site = SiteManagerTable("site1", "example.org", true)
        db.siteManagerDao().insertOneRowAndReturnId(site)
        assertEquals(1, db.siteManagerDao().rowCount("example.org"))
        assertEquals(listOf(site), db.siteManagerDao().getAll())
        db.siteManagerDao().update(site.apply { isDeleted = true })
        assertEquals(0, db.siteManagerDao().storeUtilization())

        // A subscription whose window holds now.
        val now = System.currentTimeMillis()
        val subscription = SubscriptionTable("token1", "order1", now - 1000, now + 1000, true, false)
        home.repository.saveSubscription(subscription, home)

        // A domain filter row and a result colour (LinkInterceptionTest covers the cached scans).
        val filter = DomainFilterTable("bad.example", true, now, 0, 0L, false)
        db.domainFilterDao().insertAll(listOf(filter))
        assertEquals(filter, db.domainFilterDao().findByDomain("bad.example"))
        db.resultColorsDao().insertAll(arrayListOf(ResultColorTable("SAFE", "#00ff00", "#ffffff", now, "#000000")))
        db.query("SELECT bgColor, lastUpdate FROM ResultColorTable WHERE scanResult = ?", arrayOf("SAFE")).use { c ->
            assertTrue(c.moveToFirst())
            assertEquals("#ffffff", c.getString(0))
            assertEquals(now, c.getLong(1))
        }
        db.close()
    }
}

/*
 * Checks DefaultTagCallback against a real SQLite database. open creates the tags table and lets
 * the callback seed it; the test then empties the table and calls onOpen twice to see the default
 * tag come back exactly once.
 */
package app.di2

import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DefaultTagCallbackTest {
    /** The tags table as the Room schema (SchemaOpenHelperDelegate) creates it. */
    private fun open(): SupportSQLiteDatabase {
        val callback = DefaultTagCallback()
        // A null name gives an in-memory database, so each call starts from an empty, freshly
        // created schema at version 6.
        val config = SupportSQLiteOpenHelper.Configuration.builder(RuntimeEnvironment.getApplication())
            .name(null)
            .callback(object : SupportSQLiteOpenHelper.Callback(6) {
                override fun onCreate(db: SupportSQLiteDatabase) {
                    db.execSQL("CREATE TABLE IF NOT EXISTS `TagsTable` (`tag_id` TEXT NOT NULL, `name` TEXT NOT NULL, `color_code` TEXT NOT NULL, `created_timestamp` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `is_modified` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, PRIMARY KEY(`tag_id`))")
                    // Runs after the table exists, since the seeding writes into it.
                    callback.onCreate(db)
                }
                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
            }).build()
        // Opening the writable database is what triggers onCreate above.
        return FrameworkSQLiteOpenHelperFactory().create(config).writableDatabase
    }

    /**
     * Returns each matching row as "name color_code is_deleted"; an empty list means there is no
     * default tag, and more than one entry means a duplicate.
     */
    private fun uncategorized(db: SupportSQLiteDatabase): List<String> =
        db.query("SELECT name, color_code, is_deleted FROM tagsTable WHERE tag_id = 'uncategorized'").use { c ->
            (0 until c.count).map { c.moveToPosition(it); "${c.getString(0)} ${c.getString(1)} ${c.getInt(2)}" }
        }

    @Test
    fun createSeedsTheUncategorizedTagAndOpenRestoresIt() {
        val db = open()
        assertEquals(listOf("uncategorized #777777 0"), uncategorized(db))
        db.execSQL("DELETE FROM tagsTable")
        DefaultTagCallback().onOpen(db)
        assertEquals(listOf("uncategorized #777777 0"), uncategorized(db))
        DefaultTagCallback().onOpen(db)
        assertEquals(1, uncategorized(db).size)
    }
}

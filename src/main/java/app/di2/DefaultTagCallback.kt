package app.di2

import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Inserts the default "uncategorized" tag when the database is created,
 * and again on open if it is missing.
 */
class DefaultTagCallback : RoomDatabase.Callback() {
    
    /**
     * Room calls this only when the database file is first created. The values are inserted by
     * column position, so they must follow tagsTable's column order.
     */
    override fun onCreate(db: SupportSQLiteDatabase) {
        super.onCreate(db)
        // The two times are read separately and can differ by a millisecond.
        val currentUnixTime = System.currentTimeMillis()
        val updatedUnixTime = System.currentTimeMillis()
        db.execSQL(
            "INSERT INTO tagsTable values('uncategorized','uncategorized','#777777','" +
            currentUnixTime + "',0,1,'" + 
            updatedUnixTime + "')"
        )
    }
    
    override fun onOpen(db: SupportSQLiteDatabase) {
        super.onOpen(db)
        val cursor = db.query("SELECT * FROM tagsTable where tag_id = 'uncategorized' and is_deleted = '0'")
        // Inserts only when no row with is_deleted = '0' matches. The cursor is closed once counted.
        if (cursor.use { it.count } == 0) {
            val currentUnixTime = System.currentTimeMillis()
            val updatedUnixTime = System.currentTimeMillis()
            db.execSQL(
                "INSERT INTO tagsTable values('uncategorized','uncategorized','#777777','" +
                currentUnixTime + "',0,1,'" + 
                updatedUnixTime + "')"
            )
        }
    }
}

/*
 * Extension stubs: execSql always throws UnsupportedOperationException and isInTransaction always
 * returns false, even for a null database.
 */
package app.sqlite

import androidx.sqlite.db.SupportSQLiteDatabase

internal object SqliteStubs {

  @JvmStatic
  fun SupportSQLiteDatabase?.execSql(sql: String, bindArgs: Array<Any?>?) {
    throw UnsupportedOperationException()
  }

  @JvmStatic
  fun SupportSQLiteDatabase?.isInTransaction(): Boolean {
    return false
  }
}

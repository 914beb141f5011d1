/*
 * Supplies the shared Room statement that deletes syncmanagertable rows whose feature matches the
 * single bound parameter.
 */
package app.data;

import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;

public final class SyncManagerDeleteStatement extends SharedSQLiteStatement {
   @Override
   public String createQuery() {
      return "DELETE FROM syncmanagertable where feature = ?";
   }

   public SyncManagerDeleteStatement(RoomDatabase database) {
      super(database);
   }
}

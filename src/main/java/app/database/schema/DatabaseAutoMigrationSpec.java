package app.database.schema;

import androidx.room.migration.AutoMigrationSpec;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Hook run by Room after an automatic migration between versions.
 */
public final class DatabaseAutoMigrationSpec implements AutoMigrationSpec {

    @Override
    public final void onPostMigrate(final SupportSQLiteDatabase db) {
        // Runs after the schema changes, on the migrating handle. Nothing is left to do then.
    }

}

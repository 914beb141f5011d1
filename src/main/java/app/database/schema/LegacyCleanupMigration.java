/*
 * A Room migration that removes the legacy `PasswordsTable` and `NotesTable` tables and creates
 * newer tables, choosing both its version range and its statements from one id. The constructor
 * turns the id into a start and end version. `migrate` then runs a fixed list of SQL statements
 * for that id, and calls `helper.onPostMigrate` last in every branch, so that hook always sees the
 * finished schema.
 */
package app.database.schema;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class LegacyCleanupMigration extends Migration {

    /**
     * Made once per migration in the constructor; each branch of `migrate` calls it only after all
     * of its own statements have run.
     */
    public final DatabaseAutoMigrationSpec helper;

    /**
     * Chooses the branch in `migrate`: 0 and 2 have their own cases, 1 has its own case, and 3 or
     * any other value takes the default branch.
     */
    public final int id;

    // id picks both the version range and the statements run in migrate
    public LegacyCleanupMigration(int id) {
        // Traced mapping: id 1 gives versions 3 to 6, id 3 gives 4 to 6, id 2 gives 4 to 5, and
        // any other id, including 0, gives 3 to 5.
        super(id == 1 ? 3 : id == 3 ? 4 : id == 2 ? 4 : 3, id == 1 ? 6 : id == 3 ? 6 : id == 2 ? 5 : 5);
        this.id = id;
        this.helper = new DatabaseAutoMigrationSpec();
    }

    @Override
    public final void migrate(SupportSQLiteDatabase database) {
        // Each branch starts with a plain DROP TABLE without IF EXISTS, so both legacy tables must
        // exist or SQLite raises an error. The CREATE statements use IF NOT EXISTS, so a table
        // already there is left as it is, even if its columns differ.
        switch (id) {
            // Versions 3 to 5: only `SubscriptionTable` is created.
            case 0:
                database.execSQL("DROP TABLE `PasswordsTable`");
                database.execSQL("DROP TABLE `NotesTable`");
                database.execSQL("CREATE TABLE IF NOT EXISTS `SubscriptionTable` (`token` TEXT NOT NULL, `order_id` TEXT NOT NULL, `start_millis` INTEGER NOT NULL, `end_millis` INTEGER NOT NULL, `subscription_status` INTEGER NOT NULL, `server_ack_status` INTEGER NOT NULL, PRIMARY KEY(`token`))");
                helper.onPostMigrate(database);
                return;
            // Versions 4 to 5: the legacy tables are dropped and nothing is created.
            case 2:
                database.execSQL("DROP TABLE `PasswordsTable`");
                database.execSQL("DROP TABLE `NotesTable`");
                helper.onPostMigrate(database);
                return;
            // Versions 3 to 6: `SubscriptionTable` plus the three domain and colour tables.
            case 1:
                database.execSQL("DROP TABLE `PasswordsTable`");
                database.execSQL("DROP TABLE `NotesTable`");
                database.execSQL("CREATE TABLE IF NOT EXISTS `SubscriptionTable` (`token` TEXT NOT NULL, `order_id` TEXT NOT NULL, `start_millis` INTEGER NOT NULL, `end_millis` INTEGER NOT NULL, `subscription_status` INTEGER NOT NULL, `server_ack_status` INTEGER NOT NULL, PRIMARY KEY(`token`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS `DomainCacheTable` (`domain` TEXT NOT NULL, `scanResult` TEXT NOT NULL, `messages` TEXT NOT NULL, `adult` INTEGER NOT NULL, `blockConnection` INTEGER NOT NULL, `closeTitle` TEXT NOT NULL, `dismissAction` TEXT NOT NULL, `dismissText` TEXT NOT NULL, `government` INTEGER NOT NULL, `malware` INTEGER NOT NULL, `phishing` INTEGER NOT NULL, `resultTitle` TEXT NOT NULL, `showDialog` INTEGER NOT NULL, `resultSubTitle` TEXT NOT NULL, `timeout` INTEGER NOT NULL, `lastSyncedWithServer` INTEGER NOT NULL, PRIMARY KEY(`domain`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS `DomainFilterTable` (`domain` TEXT NOT NULL, `is_blocked` INTEGER NOT NULL, `blocked_on` INTEGER NOT NULL, `access_count` INTEGER NOT NULL, `last_access` INTEGER NOT NULL, `whitelisted` INTEGER NOT NULL, PRIMARY KEY(`domain`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS `ResultColorTable` (`scanResult` TEXT NOT NULL, `adultColor` TEXT NOT NULL, `bgColor` TEXT NOT NULL, `lastUpdate` INTEGER NOT NULL, `textColor` TEXT NOT NULL, PRIMARY KEY(`scanResult`))");
                helper.onPostMigrate(database);
                return;
            // Reached by id 3 (versions 4 to 6): the three domain and colour tables are created
            // but `SubscriptionTable` is not.
            default:
                database.execSQL("DROP TABLE `PasswordsTable`");
                database.execSQL("DROP TABLE `NotesTable`");
                database.execSQL("CREATE TABLE IF NOT EXISTS `DomainCacheTable` (`domain` TEXT NOT NULL, `scanResult` TEXT NOT NULL, `messages` TEXT NOT NULL, `adult` INTEGER NOT NULL, `blockConnection` INTEGER NOT NULL, `closeTitle` TEXT NOT NULL, `dismissAction` TEXT NOT NULL, `dismissText` TEXT NOT NULL, `government` INTEGER NOT NULL, `malware` INTEGER NOT NULL, `phishing` INTEGER NOT NULL, `resultTitle` TEXT NOT NULL, `showDialog` INTEGER NOT NULL, `resultSubTitle` TEXT NOT NULL, `timeout` INTEGER NOT NULL, `lastSyncedWithServer` INTEGER NOT NULL, PRIMARY KEY(`domain`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS `DomainFilterTable` (`domain` TEXT NOT NULL, `is_blocked` INTEGER NOT NULL, `blocked_on` INTEGER NOT NULL, `access_count` INTEGER NOT NULL, `last_access` INTEGER NOT NULL, `whitelisted` INTEGER NOT NULL, PRIMARY KEY(`domain`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS `ResultColorTable` (`scanResult` TEXT NOT NULL, `adultColor` TEXT NOT NULL, `bgColor` TEXT NOT NULL, `lastUpdate` INTEGER NOT NULL, `textColor` TEXT NOT NULL, PRIMARY KEY(`scanResult`))");
                helper.onPostMigrate(database);
                return;
        }
    }
}

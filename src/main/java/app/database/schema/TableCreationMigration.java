/*
 * A Room migration that only creates tables, with the caller supplying the version range and an id
 * that picks which tables to create. Id 0 creates `SubscriptionTable`. Any other id creates
 * `DomainCacheTable`, `DomainFilterTable` and `ResultColorTable`. The statements use IF NOT
 * EXISTS, so a table already present is kept as it is.
 */
package app.database.schema;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

public final class TableCreationMigration extends Migration {
    /**
     * Only 0 is tested; every other value runs the same default branch.
     */
    public final int id;

    public TableCreationMigration(int startVersion, int endVersion, int id) {
        super(startVersion, endVersion);
        this.id = id;
    }

    @Override
    public final void migrate(SupportSQLiteDatabase database) {
        switch (id) {
            case 0:
                database.execSQL("CREATE TABLE IF NOT EXISTS `SubscriptionTable` (`token` TEXT NOT NULL, `order_id` TEXT NOT NULL, `start_millis` INTEGER NOT NULL, `end_millis` INTEGER NOT NULL, `subscription_status` INTEGER NOT NULL, `server_ack_status` INTEGER NOT NULL, PRIMARY KEY(`token`))");
                return;
            // The three tables are created one after another and do not reference each other, so
            // their order does not matter.
            default:
                database.execSQL("CREATE TABLE IF NOT EXISTS `DomainCacheTable` (`domain` TEXT NOT NULL, `scanResult` TEXT NOT NULL, `messages` TEXT NOT NULL, `adult` INTEGER NOT NULL, `blockConnection` INTEGER NOT NULL, `closeTitle` TEXT NOT NULL, `dismissAction` TEXT NOT NULL, `dismissText` TEXT NOT NULL, `government` INTEGER NOT NULL, `malware` INTEGER NOT NULL, `phishing` INTEGER NOT NULL, `resultTitle` TEXT NOT NULL, `showDialog` INTEGER NOT NULL, `resultSubTitle` TEXT NOT NULL, `timeout` INTEGER NOT NULL, `lastSyncedWithServer` INTEGER NOT NULL, PRIMARY KEY(`domain`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS `DomainFilterTable` (`domain` TEXT NOT NULL, `is_blocked` INTEGER NOT NULL, `blocked_on` INTEGER NOT NULL, `access_count` INTEGER NOT NULL, `last_access` INTEGER NOT NULL, `whitelisted` INTEGER NOT NULL, PRIMARY KEY(`domain`))");
                database.execSQL("CREATE TABLE IF NOT EXISTS `ResultColorTable` (`scanResult` TEXT NOT NULL, `adultColor` TEXT NOT NULL, `bgColor` TEXT NOT NULL, `lastUpdate` INTEGER NOT NULL, `textColor` TEXT NOT NULL, PRIMARY KEY(`scanResult`))");
                return;
        }
    }
}

/*
 * Describes an eight-table SQLite schema at version 6 to Room's open helper and responds to the
 * helper's lifecycle calls. The helper calls createAllTables on a new file, dropAllTables when it
 * rebuilds from scratch, onPreMigrate before migration steps and onValidateSchema afterwards to
 * compare the live tables with the expected shape. onCreate and onOpen pass the handle to the
 * owning database object and to its registered callbacks. The DDL in createAllTables and the
 * column maps in onValidateSchema describe the same tables. A change to any table therefore has to
 * be made in both places, with the version and the stored identity hash kept in step.
 */
package app.database.schema;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.pelsanix.linkprotector.database.helpers.DatabaseHelper_Impl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * The only state it holds is the database object it reports to. Each method works on the handle
 * Room passes in, and only onOpen hands that handle on for later use.
 */
public final class SchemaOpenHelperDelegate extends RoomOpenHelper.Delegate {

    /**
     * Owning database object, used to get the callback lists and to receive the opened handle.
     * Every lifecycle method passes it to a static helper without a null check, which is why the
     * constructor requires it to be non-null.
     */
    public final DatabaseHelper_Impl database;

    public SchemaOpenHelperDelegate(@NonNull final DatabaseHelper_Impl database) {

        // Schema version 6. Room compares this with the version stored in the file to decide
        // whether to create, migrate or simply open, so it has to be raised along with any change
        // to the tables below.
        super(6);

        this.database = database;

    }

    /**
     * Runs on a file with no schema yet. The statements create the eight entity tables and the one
     * index, and then write Room's bookkeeping row.
     */
    @Override
    public final void createAllTables(@NonNull final SupportSQLiteDatabase sqliteDatabase) {

        // Every column is NOT NULL, and onValidateSchema mirrors this with notNull true. Because
        // of IF NOT EXISTS, an existing table with an older shape is left alone here and is only
        // caught later by validation.
        sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `FavoritesTable` (`fav_id` TEXT NOT NULL, `name` TEXT NOT NULL, `link` TEXT NOT NULL, `tag_id` TEXT NOT NULL, `created_timestamp` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `is_modified` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, PRIMARY KEY(`fav_id`))");
        sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `TagsTable` (`tag_id` TEXT NOT NULL, `name` TEXT NOT NULL, `color_code` TEXT NOT NULL, `created_timestamp` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `is_modified` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, PRIMARY KEY(`tag_id`))");
        // This table is keyed by link, not site_id. The unique index on the next line separately
        // makes site_id distinct, so inserting (site_id 'a', link 'x') and then ('a', 'y') fails
        // on the index even though the keys differ.
        sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `SiteManagerTable` (`site_id` TEXT NOT NULL, `link` TEXT NOT NULL, `isBlocked` INTEGER NOT NULL, `created_timestamp` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL, `is_modified` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, PRIMARY KEY(`link`))");
        sqliteDatabase.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_SiteManagerTable_site_id` ON `SiteManagerTable` (`site_id`)");
        // The key is feature, so each feature has at most one row. A second insert for the same
        // feature either conflicts or replaces, depending on how the caller inserts.
        sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `SyncManagerTable` (`feature` TEXT NOT NULL, `is_update_available` INTEGER NOT NULL, `last_modified` INTEGER NOT NULL, PRIMARY KEY(`feature`))");
        sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `SubscriptionTable` (`token` TEXT NOT NULL, `order_id` TEXT NOT NULL, `start_millis` INTEGER NOT NULL, `end_millis` INTEGER NOT NULL, `subscription_status` INTEGER NOT NULL, `server_ack_status` INTEGER NOT NULL, PRIMARY KEY(`token`))");
        // Sixteen columns with domain as the sole key. onValidateSchema lists the same sixteen,
        // and a column added on only one side fails validation.
        sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `DomainCacheTable` (`domain` TEXT NOT NULL, `scanResult` TEXT NOT NULL, `messages` TEXT NOT NULL, `adult` INTEGER NOT NULL, `blockConnection` INTEGER NOT NULL, `closeTitle` TEXT NOT NULL, `dismissAction` TEXT NOT NULL, `dismissText` TEXT NOT NULL, `government` INTEGER NOT NULL, `malware` INTEGER NOT NULL, `phishing` INTEGER NOT NULL, `resultTitle` TEXT NOT NULL, `showDialog` INTEGER NOT NULL, `resultSubTitle` TEXT NOT NULL, `timeout` INTEGER NOT NULL, `lastSyncedWithServer` INTEGER NOT NULL, PRIMARY KEY(`domain`))");
        sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `DomainFilterTable` (`domain` TEXT NOT NULL, `is_blocked` INTEGER NOT NULL, `blocked_on` INTEGER NOT NULL, `access_count` INTEGER NOT NULL, `last_access` INTEGER NOT NULL, `whitelisted` INTEGER NOT NULL, PRIMARY KEY(`domain`))");
        sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS `ResultColorTable` (`scanResult` TEXT NOT NULL, `adultColor` TEXT NOT NULL, `bgColor` TEXT NOT NULL, `lastUpdate` INTEGER NOT NULL, `textColor` TEXT NOT NULL, PRIMARY KEY(`scanResult`))");
        // Room's bookkeeping table holds a single row at id 42. INSERT OR REPLACE overwrites that
        // row instead of adding a second one if this runs again.
        sqliteDatabase.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Room compares the stored identity hash with the one it expects when it opens the file,
        // and it refuses a file whose hash differs. The hash therefore has to change whenever the
        // schema does.
        sqliteDatabase.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0163e4ba4182ffedb6442deedbddc02c')");

    }

    /**
     * Used when Room discards the data instead of migrating it. room_master_table is left in
     * place, and the INSERT OR REPLACE in createAllTables later overwrites its row.
     */
    @Override
    public final void dropAllTables(@NonNull final SupportSQLiteDatabase sqliteDatabase) {

        // Each drop uses IF EXISTS, so a file that lacks some of these tables is still cleared
        // without an error.
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS `FavoritesTable`");
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS `TagsTable`");
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS `SiteManagerTable`");
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS `SyncManagerTable`");
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS `SubscriptionTable`");
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS `DomainCacheTable`");
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS `DomainFilterTable`");
        sqliteDatabase.execSQL("DROP TABLE IF EXISTS `ResultColorTable`");

        // Callbacks are notified only after every table is gone, so an onDestructiveMigration
        // handler sees an empty schema. A null list skips notification entirely.
        final List<? extends RoomDatabase.Callback> databaseCallbacks = DatabaseHelper_Impl.getCallbacks(database);

        if (databaseCallbacks != null) {

            for (final RoomDatabase.Callback callback : databaseCallbacks) {

                callback.onDestructiveMigration(sqliteDatabase);

            }

        }

    }

    /**
     * Room calls this after createAllTables on a brand-new file, so callbacks run against empty
     * tables and can seed rows. A file that only needed a migration does not reach this method.
     */
    @Override
    public final void onCreate(@NonNull final SupportSQLiteDatabase sqliteDatabase) {

        // A null list means no callbacks are registered, and nothing is notified.
        final List<? extends RoomDatabase.Callback> databaseCallbacks = DatabaseHelper_Impl.getCallbackList(database);

        if (databaseCallbacks != null) {

            for (final RoomDatabase.Callback callback : databaseCallbacks) {

                callback.onCreate(sqliteDatabase);

            }

        }

    }

    /**
     * Runs on every successful open, after any creation or migration has finished.
     */
    @Override
    public final void onOpen(@NonNull final SupportSQLiteDatabase sqliteDatabase) {

        // The handle is stored before the invalidation tracker starts and before any callback
        // runs. Anything those steps trigger through the database object then already has an open
        // connection.
        DatabaseHelper_Impl.setDatabase(database, sqliteDatabase);

        // The invalidation tracker sets up its change-tracking state on this same connection, so
        // observers of these tables can be notified when their rows change.
        DatabaseHelper_Impl.initInvalidationTracker(database, sqliteDatabase);

        // Callbacks get onOpen last, with the handle already registered and change tracking
        // already active.
        final List<? extends RoomDatabase.Callback> databaseCallbacks = DatabaseHelper_Impl.fetchCallbacks(database);

        if (databaseCallbacks != null) {

            for (final RoomDatabase.Callback callback : databaseCallbacks) {

                callback.onOpen(sqliteDatabase);

            }

        }

    }

    /**
     * Nothing needs to happen after a migration. Schema checking is done separately by
     * onValidateSchema.
     */
    @Override
    public final void onPostMigrate(@NonNull final SupportSQLiteDatabase sqliteDatabase) {
    }

    /**
     * Runs before any migration step touches the tables.
     */
    @Override
    public final void onPreMigrate(@NonNull final SupportSQLiteDatabase sqliteDatabase) {

        // Room's FTS content-sync triggers are removed first, so a migration that renames or
        // rebuilds a table is not blocked by a trigger that still refers to it.
        DBUtil.dropFtsSyncTriggers(sqliteDatabase);

    }

    /**
     * For each table in turn, builds the expected TableInfo, reads the live one with
     * TableInfo.read and returns at the first mismatch. The tables are checked in the order
     * Favorites, Tags, SiteManager, SyncManager, Subscription, DomainCache, DomainFilter,
     * ResultColor. If several tables differ, only the first is reported.
     */
    @NonNull
    @Override
    public final RoomOpenHelper.ValidationResult onValidateSchema(@NonNull final SupportSQLiteDatabase sqliteDatabase) {

        // The map capacity equals the column count and is only a sizing hint. The keys must equal
        // the column names, because TableInfo equality compares the column maps entry by entry.
        final HashMap<String, TableInfo.Column> favoritesColumns = new HashMap<>(8);

        // The arguments are name, SQLite type, NOT NULL, position in the primary key, default
        // value and origin. A position of 1 marks the sole key column and 0 marks every other
        // column. The null default matches the DDL, which declares no DEFAULT clauses.
        favoritesColumns.put("fav_id", new TableInfo.Column("fav_id", "TEXT", true, 1, null, 1));
        favoritesColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
        favoritesColumns.put("link", new TableInfo.Column("link", "TEXT", true, 0, null, 1));
        favoritesColumns.put("tag_id", new TableInfo.Column("tag_id", "TEXT", true, 0, null, 1));
        favoritesColumns.put("created_timestamp", new TableInfo.Column("created_timestamp", "INTEGER", true, 0, null, 1));
        favoritesColumns.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, 1));
        favoritesColumns.put("is_modified", new TableInfo.Column("is_modified", "INTEGER", true, 0, null, 1));
        favoritesColumns.put("last_modified", new TableInfo.Column("last_modified", "INTEGER", true, 0, null, 1));

        // The empty sets require the live table to have no foreign keys and no indices. An index
        // added to this table's DDL without a matching entry here would make validation fail.
        final HashSet<TableInfo.ForeignKey> favoritesForeignKeys = new HashSet<>(0);
        final HashSet<TableInfo.Index> favoritesIndices = new HashSet<>(0);

        final TableInfo favoritesExpected = new TableInfo("FavoritesTable", favoritesColumns, favoritesForeignKeys, favoritesIndices);
        // Reads the table as it exists in the file. A missing table comes back with no columns and
        // so fails the comparison.
        final TableInfo favoritesFound = TableInfo.read(sqliteDatabase, "FavoritesTable");

        if (!favoritesExpected.equals(favoritesFound)) {

            // The message carries both descriptions, so the differing column or index can be read
            // from the error that Room raises when the result is invalid.
            return new RoomOpenHelper.ValidationResult(false, "FavoritesTable(com.pelsanix.linkprotector.database.tables.FavoritesTable).\n Expected:\n" + favoritesExpected + "\n Found:\n" + favoritesFound);

        } else {

            final HashMap<String, TableInfo.Column> tagsColumns = new HashMap<>(7);

            // tag_id is the only key column in this table, shown by its primary-key position of 1.
            tagsColumns.put("tag_id", new TableInfo.Column("tag_id", "TEXT", true, 1, null, 1));
            tagsColumns.put("name", new TableInfo.Column("name", "TEXT", true, 0, null, 1));
            tagsColumns.put("color_code", new TableInfo.Column("color_code", "TEXT", true, 0, null, 1));
            tagsColumns.put("created_timestamp", new TableInfo.Column("created_timestamp", "INTEGER", true, 0, null, 1));
            tagsColumns.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, 1));
            tagsColumns.put("is_modified", new TableInfo.Column("is_modified", "INTEGER", true, 0, null, 1));
            tagsColumns.put("last_modified", new TableInfo.Column("last_modified", "INTEGER", true, 0, null, 1));

            final HashSet<TableInfo.ForeignKey> tagsForeignKeys = new HashSet<>(0);
            final HashSet<TableInfo.Index> tagsIndices = new HashSet<>(0);

            final TableInfo tagsExpected = new TableInfo("TagsTable", tagsColumns, tagsForeignKeys, tagsIndices);
            final TableInfo tagsFound = TableInfo.read(sqliteDatabase, "TagsTable");

            if (!tagsExpected.equals(tagsFound)) {

                return new RoomOpenHelper.ValidationResult(false, "TagsTable(com.pelsanix.linkprotector.database.tables.TagsTable).\n Expected:\n" + tagsExpected + "\n Found:\n" + tagsFound);

            } else {

                // Seven columns, the same seven as the DDL, with a different key from the other
                // sync-style tables.
                final HashMap<String, TableInfo.Column> siteManagerColumns = new HashMap<>(7);

                // site_id has primary-key position 0 because the key is link, at position 1. Its
                // uniqueness is enforced by the index declared below, not by the key.
                siteManagerColumns.put("site_id", new TableInfo.Column("site_id", "TEXT", true, 0, null, 1));
                siteManagerColumns.put("link", new TableInfo.Column("link", "TEXT", true, 1, null, 1));
                siteManagerColumns.put("isBlocked", new TableInfo.Column("isBlocked", "INTEGER", true, 0, null, 1));
                siteManagerColumns.put("created_timestamp", new TableInfo.Column("created_timestamp", "INTEGER", true, 0, null, 1));
                siteManagerColumns.put("is_deleted", new TableInfo.Column("is_deleted", "INTEGER", true, 0, null, 1));
                siteManagerColumns.put("is_modified", new TableInfo.Column("is_modified", "INTEGER", true, 0, null, 1));
                siteManagerColumns.put("last_modified", new TableInfo.Column("last_modified", "INTEGER", true, 0, null, 1));

                final HashSet<TableInfo.ForeignKey> siteManagerForeignKeys = new HashSet<>(0);
                // Capacity 1, because this is the only table here that is expected to carry an
                // index.
                final HashSet<TableInfo.Index> siteManagerIndices = new HashSet<>(1);

                // This must match the DDL index exactly: the same name, unique set to true, the
                // single column site_id and ascending order. TableInfo.read reports the live index
                // with the same four parts, so any difference fails the check.
                siteManagerIndices.add(new TableInfo.Index("index_SiteManagerTable_site_id", true, Arrays.asList("site_id"), Arrays.asList("ASC")));

                final TableInfo siteManagerExpected = new TableInfo("SiteManagerTable", siteManagerColumns, siteManagerForeignKeys, siteManagerIndices);
                final TableInfo siteManagerFound = TableInfo.read(sqliteDatabase, "SiteManagerTable");

                if (!siteManagerExpected.equals(siteManagerFound)) {

                    return new RoomOpenHelper.ValidationResult(false, "SiteManagerTable(com.pelsanix.linkprotector.database.tables.SiteManagerTable).\n Expected:\n" + siteManagerExpected + "\n Found:\n" + siteManagerFound);

                } else {

                    // Three columns, with feature as the sole key, matching the DDL.
                    final HashMap<String, TableInfo.Column> syncManagerColumns = new HashMap<>(3);

                    syncManagerColumns.put("feature", new TableInfo.Column("feature", "TEXT", true, 1, null, 1));
                    syncManagerColumns.put("is_update_available", new TableInfo.Column("is_update_available", "INTEGER", true, 0, null, 1));
                    syncManagerColumns.put("last_modified", new TableInfo.Column("last_modified", "INTEGER", true, 0, null, 1));

                    final HashSet<TableInfo.ForeignKey> syncManagerForeignKeys = new HashSet<>(0);
                    final HashSet<TableInfo.Index> syncManagerIndices = new HashSet<>(0);

                    final TableInfo syncManagerExpected = new TableInfo("SyncManagerTable", syncManagerColumns, syncManagerForeignKeys, syncManagerIndices);
                    final TableInfo syncManagerFound = TableInfo.read(sqliteDatabase, "SyncManagerTable");

                    if (!syncManagerExpected.equals(syncManagerFound)) {

                        return new RoomOpenHelper.ValidationResult(false, "SyncManagerTable(com.pelsanix.linkprotector.database.tables.SyncManagerTable).\n Expected:\n" + syncManagerExpected + "\n Found:\n" + syncManagerFound);

                    } else {

                        final HashMap<String, TableInfo.Column> subscriptionColumns = new HashMap<>(6);

                        // token is the sole key. The other five columns must also be NOT NULL for
                        // the maps to be equal.
                        subscriptionColumns.put("token", new TableInfo.Column("token", "TEXT", true, 1, null, 1));
                        subscriptionColumns.put("order_id", new TableInfo.Column("order_id", "TEXT", true, 0, null, 1));
                        subscriptionColumns.put("start_millis", new TableInfo.Column("start_millis", "INTEGER", true, 0, null, 1));
                        subscriptionColumns.put("end_millis", new TableInfo.Column("end_millis", "INTEGER", true, 0, null, 1));
                        subscriptionColumns.put("subscription_status", new TableInfo.Column("subscription_status", "INTEGER", true, 0, null, 1));
                        subscriptionColumns.put("server_ack_status", new TableInfo.Column("server_ack_status", "INTEGER", true, 0, null, 1));

                        final HashSet<TableInfo.ForeignKey> subscriptionForeignKeys = new HashSet<>(0);
                        final HashSet<TableInfo.Index> subscriptionIndices = new HashSet<>(0);

                        final TableInfo subscriptionExpected = new TableInfo("SubscriptionTable", subscriptionColumns, subscriptionForeignKeys, subscriptionIndices);
                        final TableInfo subscriptionFound = TableInfo.read(sqliteDatabase, "SubscriptionTable");

                        if (!subscriptionExpected.equals(subscriptionFound)) {

                            return new RoomOpenHelper.ValidationResult(false, "SubscriptionTable(com.pelsanix.linkprotector.database.tables.SubscriptionTable).\n Expected:\n" + subscriptionExpected + "\n Found:\n" + subscriptionFound);

                        } else {

                            // Sixteen entries, one for each column in the DomainCacheTable DDL,
                            // with domain at primary-key position 1.
                            final HashMap<String, TableInfo.Column> domainCacheColumns = new HashMap<>(16);

                            domainCacheColumns.put("domain", new TableInfo.Column("domain", "TEXT", true, 1, null, 1));
                            // The affinities must match the DDL column by column. For example,
                            // declaring adult as TEXT here while the table holds INTEGER would
                            // fail validation.
                            domainCacheColumns.put("scanResult", new TableInfo.Column("scanResult", "TEXT", true, 0, null, 1));
                            domainCacheColumns.put("messages", new TableInfo.Column("messages", "TEXT", true, 0, null, 1));
                            domainCacheColumns.put("adult", new TableInfo.Column("adult", "INTEGER", true, 0, null, 1));
                            domainCacheColumns.put("blockConnection", new TableInfo.Column("blockConnection", "INTEGER", true, 0, null, 1));
                            domainCacheColumns.put("closeTitle", new TableInfo.Column("closeTitle", "TEXT", true, 0, null, 1));
                            domainCacheColumns.put("dismissAction", new TableInfo.Column("dismissAction", "TEXT", true, 0, null, 1));
                            domainCacheColumns.put("dismissText", new TableInfo.Column("dismissText", "TEXT", true, 0, null, 1));
                            domainCacheColumns.put("government", new TableInfo.Column("government", "INTEGER", true, 0, null, 1));
                            domainCacheColumns.put("malware", new TableInfo.Column("malware", "INTEGER", true, 0, null, 1));
                            domainCacheColumns.put("phishing", new TableInfo.Column("phishing", "INTEGER", true, 0, null, 1));
                            domainCacheColumns.put("resultTitle", new TableInfo.Column("resultTitle", "TEXT", true, 0, null, 1));
                            domainCacheColumns.put("showDialog", new TableInfo.Column("showDialog", "INTEGER", true, 0, null, 1));
                            domainCacheColumns.put("resultSubTitle", new TableInfo.Column("resultSubTitle", "TEXT", true, 0, null, 1));
                            domainCacheColumns.put("timeout", new TableInfo.Column("timeout", "INTEGER", true, 0, null, 1));
                            domainCacheColumns.put("lastSyncedWithServer", new TableInfo.Column("lastSyncedWithServer", "INTEGER", true, 0, null, 1));

                            final HashSet<TableInfo.ForeignKey> domainCacheForeignKeys = new HashSet<>(0);
                            final HashSet<TableInfo.Index> domainCacheIndices = new HashSet<>(0);

                            final TableInfo domainCacheExpected = new TableInfo("DomainCacheTable", domainCacheColumns, domainCacheForeignKeys, domainCacheIndices);
                            final TableInfo domainCacheFound = TableInfo.read(sqliteDatabase, "DomainCacheTable");

                            if (!domainCacheExpected.equals(domainCacheFound)) {

                                return new RoomOpenHelper.ValidationResult(false, "DomainCacheTable(com.pelsanix.linkprotector.database.tables.DomainCacheTable).\n Expected:\n" + domainCacheExpected + "\n Found:\n" + domainCacheFound);

                            } else {

                                // Six columns keyed by domain, with the same shape as the DDL.
                                final HashMap<String, TableInfo.Column> domainFilterColumns = new HashMap<>(6);

                                domainFilterColumns.put("domain", new TableInfo.Column("domain", "TEXT", true, 1, null, 1));
                                domainFilterColumns.put("is_blocked", new TableInfo.Column("is_blocked", "INTEGER", true, 0, null, 1));
                                domainFilterColumns.put("blocked_on", new TableInfo.Column("blocked_on", "INTEGER", true, 0, null, 1));
                                domainFilterColumns.put("access_count", new TableInfo.Column("access_count", "INTEGER", true, 0, null, 1));
                                domainFilterColumns.put("last_access", new TableInfo.Column("last_access", "INTEGER", true, 0, null, 1));
                                domainFilterColumns.put("whitelisted", new TableInfo.Column("whitelisted", "INTEGER", true, 0, null, 1));

                                final HashSet<TableInfo.ForeignKey> domainFilterForeignKeys = new HashSet<>(0);
                                final HashSet<TableInfo.Index> domainFilterIndices = new HashSet<>(0);

                                final TableInfo domainFilterExpected = new TableInfo("DomainFilterTable", domainFilterColumns, domainFilterForeignKeys, domainFilterIndices);
                                final TableInfo domainFilterFound = TableInfo.read(sqliteDatabase, "DomainFilterTable");

                                if (!domainFilterExpected.equals(domainFilterFound)) {

                                    return new RoomOpenHelper.ValidationResult(false, "DomainFilterTable(com.pelsanix.linkprotector.database.tables.DomainFilterTable).\n Expected:\n" + domainFilterExpected + "\n Found:\n" + domainFilterFound);

                                } else {

                                    // Five columns keyed by scanResult, the last of the eight
                                    // tables checked.
                                    final HashMap<String, TableInfo.Column> resultColorColumns = new HashMap<>(5);

                                    resultColorColumns.put("scanResult", new TableInfo.Column("scanResult", "TEXT", true, 1, null, 1));
                                    resultColorColumns.put("adultColor", new TableInfo.Column("adultColor", "TEXT", true, 0, null, 1));
                                    resultColorColumns.put("bgColor", new TableInfo.Column("bgColor", "TEXT", true, 0, null, 1));
                                    resultColorColumns.put("lastUpdate", new TableInfo.Column("lastUpdate", "INTEGER", true, 0, null, 1));
                                    resultColorColumns.put("textColor", new TableInfo.Column("textColor", "TEXT", true, 0, null, 1));

                                    final HashSet<TableInfo.ForeignKey> resultColorForeignKeys = new HashSet<>(0);
                                    final HashSet<TableInfo.Index> resultColorIndices = new HashSet<>(0);

                                    final TableInfo resultColorExpected = new TableInfo("ResultColorTable", resultColorColumns, resultColorForeignKeys, resultColorIndices);
                                    final TableInfo resultColorFound = TableInfo.read(sqliteDatabase, "ResultColorTable");

                                    if (!resultColorExpected.equals(resultColorFound)) {

                                        return new RoomOpenHelper.ValidationResult(false, "ResultColorTable(com.pelsanix.linkprotector.database.tables.ResultColorTable).\n Expected:\n" + resultColorExpected + "\n Found:\n" + resultColorFound);

                                    } else {

                                        // Reached only when all eight tables matched. The message
                                        // is null because there is no mismatch to describe.
                                        return new RoomOpenHelper.ValidationResult(true, null);

                                    }

                                }

                            }

                        }

                    }

                }

            }

        }

    }

}

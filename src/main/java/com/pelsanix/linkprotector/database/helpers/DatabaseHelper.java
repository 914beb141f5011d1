/*
 * Declares the Room database at schema version 6 over eight entity tables, with automatic
 * migrations from versions 3, 4 and 5. DatabaseHelper_Impl supplies the abstract DAO accessors,
 * building each DAO on first request.
 */
package com.pelsanix.linkprotector.database.helpers;

import androidx.compose.runtime.internal.StabilityInferred;
import androidx.room.AutoMigration;
import androidx.room.Database;
import androidx.room.RoomDatabase;

import com.pelsanix.linkprotector.database.tables.ResultColorTable;

import app.data.ActionDispatcher;
import app.data.AppTaskAdapter;
import app.data.CacheDao;
import app.data.DataHolder;
import app.data.FavoritesDao;
import app.data.SiteManagerDao;
import app.data.SubscriptionDao;
import app.data.SyncManagerDao;

import app.database.schema.DatabaseAutoMigrationSpec;

import app.data.tables.DomainCacheTable;
import app.data.tables.DomainFilterTable;
import app.data.tables.FavoritesTable;
import app.data.tables.SiteManagerTable;
import app.data.tables.SubscriptionTable;
import app.data.tables.SyncManagerTable;
import app.data.tables.TagsTable;

/**
 * Auto-migrations are listed both as single steps and as direct jumps such as 3 to 6, and no entry
 * starts below version 3. A version bump adds no path on its own; entries ending at the new number
 * have to be added.
 */
@StabilityInferred(parameters = 1)
@Database(
        version = 6,
        entities = {FavoritesTable.class, TagsTable.class, SiteManagerTable.class, SyncManagerTable.class,
                SubscriptionTable.class, DomainCacheTable.class, DomainFilterTable.class, ResultColorTable.class},
        autoMigrations = {
                @AutoMigration(from = 3, to = 4),
                @AutoMigration(from = 3,to = 5, spec = DatabaseAutoMigrationSpec.class),
                @AutoMigration(from = 4,to = 5, spec = DatabaseAutoMigrationSpec.class),
                @AutoMigration(from = 3, to = 6, spec = DatabaseAutoMigrationSpec.class),
                @AutoMigration(from = 4, to = 6, spec = DatabaseAutoMigrationSpec.class),
                @AutoMigration(from = 5,to = 6)
        })

public abstract class DatabaseHelper extends RoomDatabase {
    public abstract FavoritesDao favoritesDao();
    // The type names differ from the table names; DatabaseHelper_Impl returns a DataHolder created
    // with this database.
    public abstract DataHolder resultColorsDao();
    public abstract AppTaskAdapter domainFilterDao();
    public abstract SiteManagerDao siteManagerDao();
    public abstract SubscriptionDao subscriptionDao();
    // The sync manager DAO (SyncManagerTable).
    public abstract SyncManagerDao definitionsDao();
    public abstract ActionDispatcher domainCacheDao();


    // DatabaseHelper_Impl returns a SplitCompatManager here, so that class must be assignable to
    // CacheDao.
    public abstract CacheDao tagsDao();

}

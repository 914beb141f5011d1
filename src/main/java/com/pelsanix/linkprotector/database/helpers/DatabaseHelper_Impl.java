/*
 * Implements DatabaseHelper for Room. createOpenHelper hands a RoomOpenHelper, built with
 * SchemaOpenHelperDelegate and two hash strings, to the configured SQLite helper factory.
 * createInvalidationTracker registers the eight tables for change notifications, and
 * clearAllTables empties them. Each DAO accessor builds its object once with double-checked
 * locking on a volatile field and returns the cached instance afterwards. The static helpers reach
 * protected RoomDatabase state: mCallbacks, mDatabase and the invalidation tracker setup.
 */
package com.pelsanix.linkprotector.database.helpers;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import app.data.ActionDispatcher;
import app.data.AppTaskAdapter;
import app.data.CacheDao;
import app.data.DataHolder;
import app.data.FavoritesDao;
import app.data.MultiTableInsertionAdapter;
import app.data.SiteManagerDao;
import app.data.SplitCompatManager;
import app.data.SubscriptionDao;
import app.data.SyncManagerDao;
import app.data.SyncManagerDeleteStatement;

import app.database.schema.LegacyCleanupMigration;
import app.database.schema.SchemaOpenHelperDelegate;
import app.database.schema.TableCreationMigration;

@SuppressWarnings({"unchecked","deprecation"})
public final class DatabaseHelper_Impl extends DatabaseHelper {
    // volatile makes the unlocked read in each accessor see a fully built DAO once another thread
    // has published it; the same holds for every field below.
    public volatile FavoritesDao favoritesDaoField;

    // Holds a SplitCompatManager, stored under its CacheDao type.
    public volatile CacheDao tagsDaoField;

    public volatile DataHolder resultColorDaoField;

    public volatile AppTaskAdapter domainFilterDaoField;

    public volatile SubscriptionDao subscriptionDaoField;

    public volatile SyncManagerDao syncManagerDaoField;

    public volatile ActionDispatcher domainCacheDaoField;

    public volatile SiteManagerDao siteManagerDaoField;

    // Give code outside this package access to the protected RoomDatabase members.
    public static List getCallbacks(DatabaseHelper_Impl impl) {
        return impl.mCallbacks;
    }

    // Returns the same live mCallbacks list as getCallbacks and fetchCallbacks, not a copy, so
    // changes made through any of them are shared.
    public static List getCallbackList(DatabaseHelper_Impl impl) {
        return impl.mCallbacks;
    }

    // Overwrites mDatabase directly with no check for an existing value.
    public static void setDatabase(DatabaseHelper_Impl impl, SupportSQLiteDatabase database) {
        impl.mDatabase = database;
    }

    public static List fetchCallbacks(DatabaseHelper_Impl impl) {
        return impl.mCallbacks;
    }

    public static void initInvalidationTracker(DatabaseHelper_Impl impl, SupportSQLiteDatabase database) {
        impl.internalInitInvalidationTracker(database);
    }

    @Override
    public final SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The delegate creates and validates the schema. The two strings are passed to
        // RoomOpenHelper as its identity and legacy hash arguments, which it compares with the
        // stored schema hash when opening.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new SchemaOpenHelperDelegate(this), "0163e4ba4182ffedb6442deedbddc02c", "d56e3942be38c422f1c1d7a2cc53547f");
        final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        // The factory comes from the configuration, so the concrete helper class is chosen by
        // whoever built the database, not here.
        final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
        return _helper;
    }

    @Override
    public final InvalidationTracker createInvalidationTracker() {
        // No shadow tables or views exist, so both maps are empty. Only the eight named tables are
        // observed, so a table left out of this list would trigger no observer updates.
        final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
        HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "FavoritesTable","TagsTable","SiteManagerTable","SyncManagerTable","SubscriptionTable","DomainCacheTable","DomainFilterTable","ResultColorTable");
    }

    @Override
    public final void clearAllTables() {
        // Throws if called on the main thread unless the configuration allows main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All eight deletes share one transaction. If any of them throws,
            // setTransactionSuccessful is skipped and endTransaction rolls every delete back.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `FavoritesTable`");
            _db.execSQL("DELETE FROM `TagsTable`");
            _db.execSQL("DELETE FROM `SiteManagerTable`");
            _db.execSQL("DELETE FROM `SyncManagerTable`");
            _db.execSQL("DELETE FROM `SubscriptionTable`");
            _db.execSQL("DELETE FROM `DomainCacheTable`");
            _db.execSQL("DELETE FROM `DomainFilterTable`");
            _db.execSQL("DELETE FROM `ResultColorTable`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // The checkpoint copies write-ahead log pages into the main file. The cursor is closed
            // at once, since only the side effect matters.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            // SQLite refuses VACUUM inside a transaction, so it runs only when no outer
            // transaction is still open, for example when clearAllTables was called from within
            // one.
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public final Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
        // Every DAO maps to an empty list, meaning none of them declares a required type
        // converter.
        final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
        _typeConvertersMap.put(SiteManagerDao.class, Collections.emptyList());
        _typeConvertersMap.put(SyncManagerDao.class, Collections.emptyList());
        _typeConvertersMap.put(SubscriptionDao.class, Collections.emptyList());
        _typeConvertersMap.put(CacheDao.class, Collections.emptyList());
        _typeConvertersMap.put(FavoritesDao.class, Collections.emptyList());
        _typeConvertersMap.put(ActionDispatcher.class, Collections.emptyList());
        _typeConvertersMap.put(AppTaskAdapter.class, Collections.emptyList());
        _typeConvertersMap.put(DataHolder.class, Collections.emptyList());
        return _typeConvertersMap;
    }

    @Override
    public final Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
        final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
        return _autoMigrationSpecsSet;
    }

    @Override
    public final List<Migration> getAutoMigrations(
            Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
        // Six migration objects, as many as the @AutoMigration entries on DatabaseHelper; each is
        // built from its constructor arguments alone.
        final List<Migration> _autoMigrations = new ArrayList<Migration>();
        _autoMigrations.add(new TableCreationMigration(3, 4, 0));
        _autoMigrations.add(new LegacyCleanupMigration(0));
        _autoMigrations.add(new LegacyCleanupMigration(2));
        _autoMigrations.add(new LegacyCleanupMigration(1));
        _autoMigrations.add(new LegacyCleanupMigration(3));
        _autoMigrations.add(new TableCreationMigration(5, 6, 1));
        return _autoMigrations;
    }

    @Override
    public final FavoritesDao favoritesDao() {
        // Fast path without a lock. On a miss, the null check is repeated inside
        // synchronized(this), so two racing threads still create only one FavoritesDao. All
        // accessors below follow this pattern.
        if (favoritesDaoField != null) {
            return favoritesDaoField;
        } else {
            synchronized(this) {
                if(favoritesDaoField == null) {
                    favoritesDaoField = new FavoritesDao(this);
                }
                return favoritesDaoField;
            }
        }
    }

    @Override
    public final CacheDao tagsDao() {
        if (tagsDaoField != null) {
            return tagsDaoField;
        } else {
            synchronized(this) {
                if(tagsDaoField == null) {
                    // Construction happens under the database's own monitor, so a slow constructor
                    // blocks every other DAO accessor that misses its cache.
                    tagsDaoField = new SplitCompatManager(this);
                }
                return tagsDaoField;
            }
        }
    }

    @Override
    public final DataHolder resultColorsDao() {
        if (resultColorDaoField != null) {
            return resultColorDaoField;
        } else {
            synchronized(this) {
                if(resultColorDaoField == null) {
                    resultColorDaoField = new DataHolder(this, 0);
                }
                return resultColorDaoField;
            }
        }
    }

    @Override
    public final AppTaskAdapter domainFilterDao() {
        if (domainFilterDaoField != null) {
            return domainFilterDaoField;
        } else {
            synchronized(this) {
                if(domainFilterDaoField == null) {
                    domainFilterDaoField = new AppTaskAdapter(this);
                }
                return domainFilterDaoField;
            }
        }
    }

    @Override
    public final SubscriptionDao subscriptionDao() {
        if (subscriptionDaoField != null) {
            return subscriptionDaoField;
        } else {
            synchronized(this) {
                if(subscriptionDaoField == null) {
                    subscriptionDaoField = new SubscriptionDao(this);
                }
                return subscriptionDaoField;
            }
        }
    }

    @Override
    public final SyncManagerDao definitionsDao() {
        if (syncManagerDaoField != null) {
            return syncManagerDaoField;
        } else {
            synchronized(this) {
                if(syncManagerDaoField == null) {
                    // Unlike the other accessors, this object is built without the database.
                    SyncManagerDao featureProvider = new SyncManagerDao();
                    // the adapter and statement built here are not kept
                    new MultiTableInsertionAdapter(this, 7);
                    new SyncManagerDeleteStatement(this);
                    // Assigned last, so if either constructor above throws, the field stays null
                    // and the next call tries again.
                    syncManagerDaoField = featureProvider;
                }
                return syncManagerDaoField;
            }
        }
    }

    @Override
    public final ActionDispatcher domainCacheDao() {
        if (domainCacheDaoField != null) {
            return domainCacheDaoField;
        } else {
            synchronized(this) {
                if(domainCacheDaoField == null) {
                    // Once set, the same ActionDispatcher is returned for the life of this
                    // database object.
                    domainCacheDaoField = new ActionDispatcher(this);
                }
                return domainCacheDaoField;
            }
        }
    }

    @Override
    public final SiteManagerDao siteManagerDao() {
        if (siteManagerDaoField != null) {
            return siteManagerDaoField;
        } else {
            synchronized(this) {
                if(siteManagerDaoField == null) {
                    // A SiteManagerDao built here is tied to this database instance; a second
                    // DatabaseHelper_Impl gets its own.
                    siteManagerDaoField = new SiteManagerDao(this);
                }
                return siteManagerDaoField;
            }
        }
    }
}

/*
 * Implements the Room database for a single Event table. getDao lazily builds one shared EventDao
 * bound to this database, and createInvalidationTracker registers Event so observers learn of
 * changes. createOpenHelper supplies the callbacks that create, validate and migrate the schema
 * when SQLite opens the file. Its onOpen stores the opened handle in mDatabase and starts the
 * tracker, so DAO work depends on the helper having opened the database first. clearAllTables
 * empties Event and then compacts the file.
 */
package com.galsavik.media.analyticslib.data.source.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import dao.EventDao;
import dao.EventDao_Impl;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

public final class AnalyticsDatabase_Impl extends AnalyticsDatabase {
  /**
   * volatile so that a DAO published inside the synchronized block is seen fully built by threads
   * that take the unlocked fast path.
   */
  private volatile EventDao eventDaoInstance;

  @Override
  public EventDao getDao() {
    // Double-checked locking: this first check skips the lock once the DAO exists, and the second
    // check inside the lock stops two threads that both saw null from building two instances.
    if (eventDaoInstance != null) {
      return eventDaoInstance;
    }

    synchronized (this) {
      if (eventDaoInstance == null) {
        eventDaoInstance = new EventDao_Impl(this);
      }

      return eventDaoInstance;
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    HashMap<String, String> shadowTablesMap = new HashMap(0);
    HashMap<String, Set<String>> viewTables = new HashMap(0);
    // Only the Event table is tracked; the maps are empty because there are no shadow tables or
    // views.
    return new InvalidationTracker(this, shadowTablesMap, viewTables, "Event");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The Delegate's 1 is the schema version; the two hash strings passed after it are compared
    // with the identity hash stored in room_master_table to detect a changed schema.
    RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // createdAt is the primary key, so two events with the same createdAt value cannot both be
        // stored.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Event` (`eventName` TEXT NOT NULL, `userId` TEXT NOT NULL, `eventData` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `eventTime` INTEGER NOT NULL, `eventType` INTEGER NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`createdAt`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 with INSERT OR REPLACE keeps a single row holding the identity hash,
        // which equals the first hash passed to RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd2c11d5db2d2a5444cb89d0faf0041bd')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on a destructive migration; registered callbacks are notified only after the table
        // is gone.
        _db.execSQL("DROP TABLE IF EXISTS `Event`");
        if (AnalyticsDatabase_Impl.this.mCallbacks != null) {
          for(int _i = 0; _i < AnalyticsDatabase_Impl.this.mCallbacks.size(); ++_i) {
            AnalyticsDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }

      }

      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (AnalyticsDatabase_Impl.this.mCallbacks != null) {
          for(int _i = 0; _i < AnalyticsDatabase_Impl.this.mCallbacks.size(); ++_i) {
            AnalyticsDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }

      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase must be set before the tracker is initialised and before user callbacks run,
        // so both see the opened database.
        AnalyticsDatabase_Impl.this.mDatabase = _db;
        AnalyticsDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if (AnalyticsDatabase_Impl.this.mCallbacks != null) {
          for(int _i = 0; _i < AnalyticsDatabase_Impl.this.mCallbacks.size(); ++_i) {
            AnalyticsDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }

      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Drops any FTS sync triggers in the file before migration steps run.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // This expected schema must match createAllTables exactly: true marks NOT NULL and the
        // fourth argument is the primary-key position, which is 1 only for createdAt.
        HashMap<String, TableInfo.Column> _columnsEvent = new HashMap(7);
        _columnsEvent.put("eventName", new TableInfo.Column("eventName", "TEXT", true, 0, null, 1));
        _columnsEvent.put("userId", new TableInfo.Column("userId", "TEXT", true, 0, null, 1));
        _columnsEvent.put("eventData", new TableInfo.Column("eventData", "TEXT", true, 0, null, 1));
        _columnsEvent.put("createdAt", new TableInfo.Column("createdAt", "INTEGER", true, 1, null, 1));
        _columnsEvent.put("eventTime", new TableInfo.Column("eventTime", "INTEGER", true, 0, null, 1));
        _columnsEvent.put("eventType", new TableInfo.Column("eventType", "INTEGER", true, 0, null, 1));
        _columnsEvent.put("status", new TableInfo.Column("status", "INTEGER", true, 0, null, 1));
        HashSet<TableInfo.ForeignKey> _foreignKeysEvent = new HashSet(0);
        HashSet<TableInfo.Index> _indicesEvent = new HashSet(0);
        TableInfo _infoEvent = new TableInfo("Event", _columnsEvent, _foreignKeysEvent, _indicesEvent);
        // Reads the live schema from the file; any difference in column type, nullability or key
        // returns a failed result whose message lists both schemas.
        TableInfo _existingEvent = TableInfo.read(_db, "Event");
        if (!_infoEvent.equals(_existingEvent)) {
          return new RoomOpenHelper.ValidationResult(false, "Event(com.galsavik.media.analyticslib.data.source.db.Event).\n Expected:\n" + _infoEvent + "\n" + " Found:\n" + _existingEvent);
        } else {
          return new RoomOpenHelper.ValidationResult(true, null);
        }
      }
    }, "d2c11d5db2d2a5444cb89d0faf0041bd", "a5cf80aa0b11edb19efd3a636da5bc9d");
    // The file name comes from the config, and the config's factory chooses the SQLite
    // implementation that runs these callbacks.
    SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread, because the delete, checkpoint and VACUUM all block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `Event`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, so the WAL is checkpointed even if the delete failed; VACUUM is skipped
      // inside an outer transaction because SQLite rejects it there.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Declares the converters the DAO needs, so Room can check that they were supplied.
    _typeConvertersMap.put(EventDao.class, EventDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    // No auto-migrations exist: this method and getAutoMigrations both return empty collections.
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(final Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    final List<Migration> _autoMigrations = new ArrayList<Migration>();
    return _autoMigrations;
  }
}

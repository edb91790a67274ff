package com.galsavik.media.analyticslib.data.source.db;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import p0.o0_2;
import p0.q_2;

import dao.EventDao;
import dao.EventDao_Impl;

import t0.g_2;
import t0.h_2;

public final class AnalyticsDatabase_Impl extends AnalyticsDatabase {
  private volatile EventDao eventDaoInstance;

  @Override
  public EventDao getDao() {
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
  protected q_2 g() {
    HashMap<String, String> shadowTablesMap = new HashMap(0);
    HashMap<String, Set<String>> viewTables = new HashMap(0);
    return new q_2(this, shadowTablesMap, viewTables, "Event");
  }

  @Override
  protected h_2 h(p0.h_2 config) {
    o0_2 _openCallback = new o0_2(config, new o0_2.b_2(1) {
      @Override
      public void a(g_2 _db) {
        _db.j("CREATE TABLE IF NOT EXISTS `Event` (`eventName` TEXT NOT NULL, `userId` TEXT NOT NULL, `eventData` TEXT NOT NULL, `createdAt` INTEGER NOT NULL, `eventTime` INTEGER NOT NULL, `eventType` INTEGER NOT NULL, `status` INTEGER NOT NULL, PRIMARY KEY(`createdAt`))");
        _db.j("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.j("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd2c11d5db2d2a5444cb89d0faf0041bd')");
      }

      @Override
      public void b(g_2 _db) {
        _db.j("DROP TABLE IF EXISTS `Event`");
        if (AnalyticsDatabase_Impl.this.h != null) {
          for(int _i = 0; _i < AnalyticsDatabase_Impl.this.h.size(); ++_i) {
            AnalyticsDatabase_Impl.this.h.get(_i).b(_db);
          }
        }

      }

      @Override
      protected void c(g_2 _db) {
        if (AnalyticsDatabase_Impl.this.h != null) {
          for(int _i = 0; _i < AnalyticsDatabase_Impl.this.h.size(); ++_i) {
            AnalyticsDatabase_Impl.this.h.get(_i).a(_db);
          }
        }

      }

      @Override
      public void d(g_2 _db) {
        AnalyticsDatabase_Impl.this.a = _db;
        AnalyticsDatabase_Impl.this.w(_db);
        if (AnalyticsDatabase_Impl.this.h != null) {
          for(int _i = 0; _i < AnalyticsDatabase_Impl.this.h.size(); ++_i) {
            AnalyticsDatabase_Impl.this.h.get(_i).c(_db);
          }
        }

      }

      @Override
      public void e(g_2 _db) {
      }

      @Override
      public void f(g_2 _db) {
        r0.b_2.a(_db);
      }

      @Override
      protected o0_2.c_2 g(g_2 _db) {
        HashMap<String, r0.e_2.a_2> _columnsEvent = new HashMap(7);
        _columnsEvent.put("eventName", new r0.e_2.a_2("eventName", "TEXT", true, 0, null, 1));
        _columnsEvent.put("userId", new r0.e_2.a_2("userId", "TEXT", true, 0, null, 1));
        _columnsEvent.put("eventData", new r0.e_2.a_2("eventData", "TEXT", true, 0, null, 1));
        _columnsEvent.put("createdAt", new r0.e_2.a_2("createdAt", "INTEGER", true, 1, null, 1));
        _columnsEvent.put("eventTime", new r0.e_2.a_2("eventTime", "INTEGER", true, 0, null, 1));
        _columnsEvent.put("eventType", new r0.e_2.a_2("eventType", "INTEGER", true, 0, null, 1));
        _columnsEvent.put("status", new r0.e_2.a_2("status", "INTEGER", true, 0, null, 1));
        HashSet<r0.e_2.c_2> _foreignKeysEvent = new HashSet(0);
        HashSet<r0.e_2.e_3> _indicesEvent = new HashSet(0);
        r0.e_2 _infoEvent = new r0.e_2("Event", _columnsEvent, _foreignKeysEvent, _indicesEvent);
        r0.e_2 _existingEvent = r0.e_2.a(_db, "Event");
        if (!_infoEvent.equals(_existingEvent)) {
          return new o0_2.c_2(false, "Event(com.galsavik.media.analyticslib.data.source.db.Event).\n Expected:\n" + _infoEvent + "\n" + " Found:\n" + _existingEvent);
        } else {
          return new o0_2.c_2(true, null);
        }
      }
    }, "d2c11d5db2d2a5444cb89d0faf0041bd", "a5cf80aa0b11edb19efd3a636da5bc9d");
    h_2.b_2 _sqliteConfig = h_2.b_2.a(config.a).c(config.b).b(_openCallback).a();
    return config.c.a(_sqliteConfig);
  }
}

/*
 * Room's generated implementation of EventDao. Each write runs its statement through an adapter
 * inside a transaction on Room's coroutine executor. The query binds its two arguments, reads the
 * matching rows through a cursor and builds an Event for each. Deletes and updates find a row by
 * createdAt, the entity's key.
 */
package dao;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import com.galsavik.media.analyticslib.data.source.db.Event;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class EventDao_Impl implements EventDao {
  private final RoomDatabase __db;

  /**
   * Binds an Event to the insert statement; it is created once and reused for every insert.
   */
  private final EntityInsertionAdapter<Event> __insertionAdapterOfEvent;

  private final EntityDeletionOrUpdateAdapter<Event> __deletionAdapterOfEvent;

  private final EntityDeletionOrUpdateAdapter<Event> __updateAdapterOfEvent;

  public EventDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfEvent = new EntityInsertionAdapter<Event>(__db) {
      @Override
      protected String createQuery() {
        // Placeholder order follows this column list, so createdAt is bound fourth and eventTime
        // fifth.
        return "INSERT OR REPLACE INTO `Event` (`eventName`,`userId`,`eventData`,`createdAt`,`eventTime`,`eventType`,`status`) VALUES (?,?,?,?,?,?,?)";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, Event entity) {
        // bindString receives Event's non-null Kotlin strings; a null here would throw.
        statement.bindString(1, entity.getEventName());
        statement.bindString(2, entity.getUid());
        statement.bindString(3, entity.getProperties());
        statement.bindLong(4, entity.getCreatedTimeStamp());
        statement.bindLong(5, entity.getTimestamp());
        statement.bindLong(6, entity.getEventType());
        statement.bindLong(7, entity.getStatus());
      }
    };
    this.__deletionAdapterOfEvent = new EntityDeletionOrUpdateAdapter<Event>(__db) {
      @Override
      protected String createQuery() {
        // Only the key is bound, so any Event with the same createdAt deletes that row.
        return "DELETE FROM `Event` WHERE `createdAt` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, Event entity) {
        statement.bindLong(1, entity.getCreatedTimeStamp());
      }
    };
    this.__updateAdapterOfEvent = new EntityDeletionOrUpdateAdapter<Event>(__db) {
      @Override
      protected String createQuery() {
        // createdAt is set to the same value it is matched by, so the key never changes. ABORT
        // fails the statement on a constraint conflict.
        return "UPDATE OR ABORT `Event` SET `eventName` = ?,`userId` = ?,`eventData` = ?,`createdAt` = ?,`eventTime` = ?,`eventType` = ?,`status` = ? WHERE `createdAt` = ?";
      }

      @Override
      protected void bind(SupportSQLiteStatement statement, Event entity) {
        statement.bindString(1, entity.getEventName());
        statement.bindString(2, entity.getUid());
        statement.bindString(3, entity.getProperties());
        statement.bindLong(4, entity.getCreatedTimeStamp());
        statement.bindLong(5, entity.getTimestamp());
        statement.bindLong(6, entity.getEventType());
        statement.bindLong(7, entity.getStatus());
        // The eighth placeholder is the WHERE key, bound again from createdTimeStamp.
        statement.bindLong(8, entity.getCreatedTimeStamp());
      }
    };
  }

  @Override
  public Object insert(final Event event, final Continuation<? super Unit> $completion) {
    // true asks Room to run this inside a transaction on its own executor and to suspend until it
    // is done.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The write is kept only if setTransactionSuccessful runs before endTransaction, so an
        // exception in insert leaves the table unchanged.
        __db.beginTransaction();
        try {
          __insertionAdapterOfEvent.insert(event);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object delete(final Event event, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // handle returns the number of rows affected, which is not used here.
          __deletionAdapterOfEvent.handle(event);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object update(final Event event, final Continuation<? super Unit> $completion) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __updateAdapterOfEvent.handle(event);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getPendingEvents(final long timestamp, final int status,
      final Continuation<? super List<Event>> $completion) {
    final String _sql = "SELECT * FROM Event WHERE status = ? AND eventTime <= ?";
    // acquire takes a pooled statement sized for two arguments; it is released after the cursor
    // has been read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // Argument 1 is status and argument 2 is timestamp, matching the order of the placeholders in
    // the SQL rather than the method's parameters.
    _statement.bindLong(_argIndex, status);
    _argIndex = 2;
    _statement.bindLong(_argIndex, timestamp);
    // Lets coroutine cancellation stop the running query.
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    // false makes this a plain read, not wrapped in a transaction.
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<Event>>() {
      @Override
      public List<Event> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Throws if a column is missing, so a schema change without matching entity fields fails
          // here.
          final int _cursorIndexOfEventName = CursorUtil.getColumnIndexOrThrow(_cursor, "eventName");
          final int _cursorIndexOfUid = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
          final int _cursorIndexOfProperties = CursorUtil.getColumnIndexOrThrow(_cursor, "eventData");
          final int _cursorIndexOfCreatedTimeStamp = CursorUtil.getColumnIndexOrThrow(_cursor, "createdAt");
          final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "eventTime");
          final int _cursorIndexOfEventType = CursorUtil.getColumnIndexOrThrow(_cursor, "eventType");
          final int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
          // Sized to the row count; an empty result gives an empty list, never null.
          final List<Event> _result = new ArrayList<Event>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            // The constructor takes eventTime before createdAt, the reverse of the column order.
            final Event _item = new Event(_cursor.getString(_cursorIndexOfEventName),
                _cursor.getString(_cursorIndexOfUid), _cursor.getString(_cursorIndexOfProperties),
                _cursor.getLong(_cursorIndexOfTimestamp), _cursor.getLong(_cursorIndexOfCreatedTimeStamp),
                _cursor.getInt(_cursorIndexOfEventType), _cursor.getInt(_cursorIndexOfStatus));
            _result.add(_item);
          }
          return _result;
        } finally {
          // Runs even if a read fails, closing the cursor and returning the statement to the pool.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  public static List<Class<?>> getRequiredConverters() {
    // Event uses no type converters.
    return Collections.emptyList();
  }
}

/*
 * Room data access for `analytics_event_blob` rows, each a JSON string with a numeric `_id`. Two
 * prebuilt statement adapters serve the writes: one inserts a single blob and one deletes blobs by
 * `_id`. Each write runs inside its own transaction. The read builds the full table into a list in
 * cursor order. Callers must not be inside a suspending transaction, since each public method
 * asserts this first.
 */
package com.braintreepayments.api;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AnalyticsEventBlobDao_Impl implements AnalyticsEventBlobDao {
  // Database shared by both adapters and by the read; it gives transactions and queries.
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<AnalyticsEventBlob> __insertionAdapterOfAnalyticsEventBlob;

  private final EntityDeletionOrUpdateAdapter<AnalyticsEventBlob> __deletionAdapterOfAnalyticsEventBlob;

  public AnalyticsEventBlobDao_Impl(@NonNull final RoomDatabase __db) {
    this.__db = __db;
    // Insert adapter: the SQL plus a binder that maps a blob's fields to the two placeholders in
    // order.
    this.__insertionAdapterOfAnalyticsEventBlob = new EntityInsertionAdapter<AnalyticsEventBlob>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        // nullif turns a bound id of 0 into NULL, so AUTOINCREMENT picks the next `_id`; a blob
        // built with id 0 gets a fresh key, while a nonzero id already in use aborts the insert.
        return "INSERT OR ABORT INTO `analytics_event_blob` (`json_string`,`_id`) VALUES (?,nullif(?, 0))";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final AnalyticsEventBlob entity) {
        // A null JSON string is bound as NULL, which the NOT NULL column rejects, so that insert
        // fails.
        if (entity.getJsonString() == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.getJsonString());
        }
        statement.bindLong(2, entity.getId());
      }
    };
    // Delete adapter: binds only the id, so the JSON content plays no part in matching.
    this.__deletionAdapterOfAnalyticsEventBlob = new EntityDeletionOrUpdateAdapter<AnalyticsEventBlob>(__db) {
      @Override
      @NonNull
      public String createQuery() {
        return "DELETE FROM `analytics_event_blob` WHERE `_id` = ?";
      }

      @Override
      public void bind(@NonNull final SupportSQLiteStatement statement,
          final AnalyticsEventBlob entity) {
        statement.bindLong(1, entity.getId());
      }
    };
  }

  @Override
  public void insertEventBlob(final AnalyticsEventBlob event) {
    // endTransaction in finally commits only if setTransactionSuccessful was reached; an exception
    // from the insert rolls it back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfAnalyticsEventBlob.insert(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteEventBlobs(final List<AnalyticsEventBlob> eventBlobs) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Deletes each blob by its `_id` in one transaction; an id with no row removes nothing, and
      // all deletes roll back together on failure.
      __deletionAdapterOfAnalyticsEventBlob.handleMultiple(eventBlobs);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<AnalyticsEventBlob> getAllEventBlobs() {
    final String _sql = "SELECT * FROM analytics_event_blob";
    // The query has no placeholders, so it is acquired with 0 bind arguments.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up once by name, and a missing column throws.
      final int _cursorIndexOfJsonString = CursorUtil.getColumnIndexOrThrow(_cursor, "json_string");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "_id");
      // Sized from the row count, so the list does not grow while filling.
      final List<AnalyticsEventBlob> _result = new ArrayList<AnalyticsEventBlob>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final AnalyticsEventBlob _item;
        final String _tmpJsonString;
        if (_cursor.isNull(_cursorIndexOfJsonString)) {
          _tmpJsonString = null;
        } else {
          _tmpJsonString = _cursor.getString(_cursorIndexOfJsonString);
        }
        final long _tmpId;
        _tmpId = _cursor.getLong(_cursorIndexOfId);
        _item = new AnalyticsEventBlob(_tmpJsonString,_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // No type converters are needed, because both columns map directly to a string and a long.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}

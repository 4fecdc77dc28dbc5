/*
 * Schema step from version 6 to 7 that drops `analytics_event` with all its rows, creates
 * `analytics_event_blob`, then runs a hook spec.
 */
package com.braintreepayments.api;

import androidx.annotation.NonNull;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AnalyticsDatabase_AutoMigration_6_7_Impl extends Migration {
  private final AutoMigrationSpec callback;

  public AnalyticsDatabase_AutoMigration_6_7_Impl() {
    super(6, 7);
    this.callback = new AnalyticsDatabase.DeleteAnalyticsEventTableAutoMigration();
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // Rows in the dropped table are lost, not copied into the new one.
    db.execSQL("DROP TABLE `analytics_event`");
    db.execSQL("CREATE TABLE IF NOT EXISTS `analytics_event_blob` (`json_string` TEXT NOT NULL, `_id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL)");
    // Runs only after both statements, so the hook sees the version 7 schema.
    callback.onPostMigrate(db);
  }
}

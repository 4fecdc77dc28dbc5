/*
 * Schema step from version 3 to 4 that adds a `venmo_installed` integer column to
 * `analytics_event`.
 */
package com.braintreepayments.api;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AnalyticsDatabase_AutoMigration_3_4_Impl extends Migration {
  public AnalyticsDatabase_AutoMigration_3_4_Impl() {
    super(3, 4);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // NOT NULL needs a default so that rows already in the table can take the column; they get 0.
    db.execSQL("ALTER TABLE `analytics_event` ADD COLUMN `venmo_installed` INTEGER NOT NULL DEFAULT 0");
  }
}

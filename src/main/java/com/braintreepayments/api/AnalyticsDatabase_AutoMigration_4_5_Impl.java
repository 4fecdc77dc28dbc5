/*
 * Schema step from version 4 to 5 that adds an `is_vault` integer column to `analytics_event`.
 */
package com.braintreepayments.api;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AnalyticsDatabase_AutoMigration_4_5_Impl extends Migration {
  public AnalyticsDatabase_AutoMigration_4_5_Impl() {
    super(4, 5);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    // As with the other NOT NULL columns, DEFAULT 0 fills rows that already exist.
    db.execSQL("ALTER TABLE `analytics_event` ADD COLUMN `is_vault` INTEGER NOT NULL DEFAULT 0");
  }
}

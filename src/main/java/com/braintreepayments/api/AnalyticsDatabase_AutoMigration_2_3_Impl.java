/*
 * Schema step from version 2 to 3 that adds a nullable `link_type` text column to
 * `analytics_event`, so rows already stored read back as NULL.
 */
package com.braintreepayments.api;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

class AnalyticsDatabase_AutoMigration_2_3_Impl extends Migration {
  public AnalyticsDatabase_AutoMigration_2_3_Impl() {
    super(2, 3);
  }

  @Override
  public void migrate(@NonNull final SupportSQLiteDatabase db) {
    db.execSQL("ALTER TABLE `analytics_event` ADD COLUMN `link_type` TEXT DEFAULT NULL");
  }
}

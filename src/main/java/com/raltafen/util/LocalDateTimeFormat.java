/*
 * Picks Joda time-of-day patterns by asking the platform, through the held context, whether the
 * device uses 24-hour time. Each call reads the setting again, so a changed setting counts from
 * the next call.
 */
package com.raltafen.util;

import android.content.Context;
import android.text.format.DateFormat;

/**
 * Joda time patterns that follow the device's 12/24-hour setting.
 */
public class LocalDateTimeFormat {

    Context context;

    public LocalDateTimeFormat(Context context) {
        this.context = context;
    }

    public boolean check24HrFormat() {
        return DateFormat.is24HourFormat(context);
    }

    public String getTimeOnlyFormat() {
        return check24HrFormat() ? "HH:mm" : "h:mm a";
    }

    public String getTimeOnlyFormatShort() {
        return check24HrFormat() ? "H:mm" : "h:mm a";
    }
}

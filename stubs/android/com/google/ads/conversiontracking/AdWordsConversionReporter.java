/*
 * Stand-in for the Google AdWords conversion-tracking SDK (not served here). Conversions go to an ad
 * service that can't be had, so a report is dropped.
 */
package com.google.ads.conversiontracking;

import android.content.Context;

public class AdWordsConversionReporter {
    public static void reportWithConversionId(Context context, String conversionId, String label, String value, boolean isRepeatable) {
    }
}

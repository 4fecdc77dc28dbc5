/*
 * Saveable view whose state is one String, returned by getSaved and reapplied by restoreSaved
 * after setup in the base constructors.
 */
package com.raltafen.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public abstract class SaveableStateStringView extends SaveableStateView {

    public SaveableStateStringView(Context context) {
        super(context);
    }

    public SaveableStateStringView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract String getSaved();
    public abstract void restoreSaved(String saved);
}

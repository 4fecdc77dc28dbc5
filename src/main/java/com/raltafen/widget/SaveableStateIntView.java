/*
 * Saveable view whose state is one int, returned by getSaved and reapplied by restoreSaved;
 * LinkedButton stores its selected index this way.
 */
package com.raltafen.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public abstract class SaveableStateIntView extends SaveableStateView{

    public SaveableStateIntView(Context context) {
        super(context);
    }

    public SaveableStateIntView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public abstract int getSaved();
    public abstract void restoreSaved(int saved);
}

/*
 * Saveable view whose state is one boolean, returned by getSaved and reapplied by restoreSaved;
 * its constructors are protected.
 */
package com.raltafen.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

public abstract class SaveableStateBooleanView extends SaveableStateView{

    protected SaveableStateBooleanView(Context context) { super(context); }

    protected SaveableStateBooleanView(Context context, @Nullable AttributeSet attrs) { super(context, attrs); }

    public abstract boolean getSaved();
    public abstract void restoreSaved(boolean saved);
}

/*
 * Base LinearLayout for saveable views. Both constructors store the context and call setupView,
 * passing null attributes when the view is built in code.
 */
package com.raltafen.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public abstract class SaveableStateView extends LinearLayout      {

    Context context;

    public SaveableStateView(Context context) {
        super(context);
        this.context = context;
        setupView(null);
    }

    public SaveableStateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setupView(attrs);
    }

    /**
     * Runs inside the constructor, before subclass field initializers, so an initializer on a
     * field assigned here would overwrite that value.
     */
    protected abstract void setupView(@Nullable AttributeSet attrs);

    /**
     * The key is the view id as text; a view without an id gives "-1", and views sharing an id
     * share a key.
     */
    public String getSaveableId(){
        return "" + getId();
    }

}

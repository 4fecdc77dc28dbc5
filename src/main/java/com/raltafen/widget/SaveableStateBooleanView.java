package com.raltafen.widget;

public abstract class SaveableStateBooleanView extends SaveableStateView{

    protected SaveableStateBooleanView(){ super(null); }

    public abstract boolean getSaved();
    public abstract void restoreSaved(boolean saved);
}

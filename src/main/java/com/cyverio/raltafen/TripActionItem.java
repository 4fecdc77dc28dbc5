/*
 * Holds one trip action: a text resource id, a click listener, a menu id and an optional color id,
 * set by the constructors and read back through getters.
 */
package com.cyverio.raltafen;

import android.view.View;

public class TripActionItem {

    int textId;
    int colorId;
    View.OnClickListener listener;
    int menuId;

    public TripActionItem(int textId, View.OnClickListener listener, int menuId) {
        // A colorId of -1 stands for no color being given.
        this(textId, listener, menuId, -1);
    }
    public TripActionItem(int textId, View.OnClickListener listener, int menuId, int colorId) {
        this.textId = textId;
        this.colorId = colorId;
        this.listener = listener;
        this.menuId = menuId;
    }

    public int getTextId() {
        return textId;
    }
    public int getColorId() {
        return colorId;
    }
    public View.OnClickListener getListener() {
        return listener;
    }
    public int getMenuId() {
        return menuId;
    }
}

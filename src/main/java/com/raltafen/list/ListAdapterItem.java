package com.raltafen.list;

/**
 * A list row: an object with an optional label and icon. A row with a label and no object is a header.
 */
public class ListAdapterItem {

    Object object;
    String text;
    String icon;

    public ListAdapterItem(Object object, String text) {
        this(object, text, null);
    }

    public ListAdapterItem(Object object, String text, String icon) {
        this.object = object;
        this.text = text;
        this.icon = icon;
    }

    public boolean isHeader() {
        return object == null && text != null;
    }

    public String getHeaderText() {
        return text;
    }

    public String getIcon() {
        return icon;
    }

    public Object getObject() {
        return object;
    }

    @Override
    public String toString() {
        return text != null ? text : String.valueOf(object);
    }
}

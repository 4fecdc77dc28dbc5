package com.raltafen.list;

import java.util.ArrayList;

/**
 * A group of an expandable list with its children; a group made with header text is a header.
 */
public class ExpandableListGroup<C> {

    String headerText;
    ArrayList<C> children = new ArrayList<>();

    public ExpandableListGroup(String headerText) {
        this.headerText = headerText;
    }

    public ArrayList<C> getChildren() {
        return children;
    }

    public boolean isHeader() {
        return headerText != null;
    }

    public String getHeaderText() {
        return headerText;
    }
}

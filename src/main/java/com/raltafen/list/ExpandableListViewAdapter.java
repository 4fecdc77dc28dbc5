/*
 * Adapts a list of groups, each holding its own children, to an expandable list view. Group and
 * child positions index straight into the groups list and each group's children list, and those
 * positions also serve as ids. Group rows come in two view types, header and plain, so the list
 * only hands back a recycled view of the same type. The subclass fills each view after it is
 * inflated or reused.
 */
package com.raltafen.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import java.util.ArrayList;

/**
 * An expandable list adapter over ExpandableListGroups: header groups, other groups and children each
 * inflate their own layout, which the subclass fills.
 */
public abstract class ExpandableListViewAdapter<G extends ExpandableListGroup<C>, C> extends BaseExpandableListAdapter {

    LayoutInflater inflater;
    int headerLayoutId;
    int groupLayoutId;
    int childLayoutId;
    /**
     * The list is held by reference, so edits to the caller's list change what the adapter
     * reports.
     */
    ArrayList<G> groups;

    public ExpandableListViewAdapter(Context context, int headerLayoutId, int groupLayoutId, int childLayoutId, ArrayList<G> groups) {
        this.inflater = LayoutInflater.from(context);
        this.headerLayoutId = headerLayoutId;
        this.groupLayoutId = groupLayoutId;
        this.childLayoutId = childLayoutId;
        this.groups = groups;
    }

    protected abstract void populateGroupView(G group, View view);

    protected abstract void populateChildView(C child, View view);

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return getGroup(groupPosition).getChildren().size();
    }

    @Override
    public G getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public C getChild(int groupPosition, int childPosition) {
        return getGroup(groupPosition).getChildren().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are positions, so they are unique only within a group and change when items move;
        // this is why hasStableIds returns false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public int getGroupTypeCount() {
        // There are two group view types: 1 for headers and 0 for other groups. getGroupType must
        // stay within 0..1.
        return 2;
    }

    @Override
    public int getGroupType(int groupPosition) {
        return getGroup(groupPosition).isHeader() ? 1 : 0;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        G group = getGroup(groupPosition);
        // The recycled view is reused as it is. This works because getGroupType keeps header and
        // plain layouts apart, so the list only recycles a view that was inflated from the
        // matching layout.
        View view = convertView != null ? convertView
                : inflater.inflate(group.isHeader() ? headerLayoutId : groupLayoutId, parent, false);
        populateGroupView(group, view);
        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // All children share one layout, so any recycled child view fits.
        View view = convertView != null ? convertView : inflater.inflate(childLayoutId, parent, false);
        populateChildView(getChild(groupPosition, childPosition), view);
        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}

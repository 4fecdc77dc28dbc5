package com.raltafen.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.Locale;

/**
 * A list adapter over an ArrayList that inflates one row layout and lets the subclass fill it.
 * Its filter keeps the rows whose text contains the typed text, ignoring case; an empty text shows all.
 */
public abstract class ArrayListAdapter<T> extends BaseAdapter implements Filterable {

    LayoutInflater inflater;
    int layoutId;
    ArrayList<T> allObjects;
    ArrayList<T> objects;

    public ArrayListAdapter(Context context, int layoutId, ArrayList<T> objects) {
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.allObjects = objects;
        this.objects = objects;
    }

    protected abstract void populateView(int position, T item, View view);

    @Override
    public int getCount() {
        return objects.size();
    }

    @Override
    public T getItem(int position) {
        return objects.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView : inflater.inflate(layoutId, parent, false);
        populateView(position, getItem(position), view);
        return view;
    }

    public void clear() {
        allObjects.clear();
        objects = allObjects;
    }

    /** Adds to the full list; while a filter is applied the row shows once the filter runs again. */
    public void addObject(T object) {
        allObjects.add(object);
    }

    /** The rows that match the lower-case query text. */
    protected ArrayList<T> filterObjects(String query) {
        ArrayList<T> matches = new ArrayList<>();
        for (T object : allObjects) {
            if (String.valueOf(object).toLowerCase(Locale.getDefault()).contains(query))
                matches.add(object);
        }
        return matches;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                String query = constraint == null ? "" : constraint.toString().trim().toLowerCase(Locale.getDefault());
                ArrayList<T> matches = query.isEmpty() ? allObjects : filterObjects(query);
                FilterResults results = new FilterResults();
                results.values = matches;
                results.count = matches.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                objects = (ArrayList<T>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}

/*
 * Adds a second view type for header rows. getItemViewType splits the rows by isHeader. getView
 * draws headers itself and passes other rows to the parent, which calls the subclass's
 * populateView. filterObjects walks the full list in order, remembers the last header it saw, and
 * emits that header just before its first matching row.
 */
package com.raltafen.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raltafen.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * An ArrayListAdapter of ListAdapterItems whose header rows use their own layout, showing the header
 * text in its R.id.text. Filtering keeps a header while a row beneath it matches.
 */
public abstract class HeaderListAdapter extends ArrayListAdapter<ListAdapterItem> {

    int headerLayoutId;

    public HeaderListAdapter(Context context, int layoutId, int headerLayoutId, ArrayList<ListAdapterItem> objects) {
        super(context, layoutId, objects);
        this.headerLayoutId = headerLayoutId;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        return getItem(position).isHeader() ? 1 : 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ListAdapterItem item = getItem(position);
        if (!item.isHeader())
            return super.getView(position, convertView, parent);

        // Because of getItemViewType, a header row only receives a recycled header view, so
        // R.id.text is present in the view.
        View view = convertView != null ? convertView : inflater.inflate(headerLayoutId, parent, false);
        ((TextView) view.findViewById(R.id.text)).setText(item.getHeaderText());
        return view;
    }

    @Override
    protected ArrayList<ListAdapterItem> filterObjects(String query) {
        ArrayList<ListAdapterItem> matches = new ArrayList<>();
        ListAdapterItem header = null;
        for (ListAdapterItem item : allObjects) {
            // Headers are never matched against the query themselves; a header with no matching
            // rows under it is dropped.
            if (item.isHeader()) {
                header = item;
            } else if (item.toString().toLowerCase(Locale.getDefault()).contains(query)) {
                if (header != null)
                    matches.add(header);
                // Clearing the header after adding it stops it from being added again for later
                // matches. Example: rows H, a, b with a query matching a and b yield H, a, b, not
                // H, a, H, b.
                header = null;
                matches.add(item);
            }
        }
        return matches;
    }
}

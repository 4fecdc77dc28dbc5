package com.raltafen.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * An ArrayListAdapter whose rows show each item's toString() in a plain one-line row.
 */
public class SimpleArrayListAdapter<T> extends ArrayListAdapter<T> {

    public SimpleArrayListAdapter(Context context, ArrayList<T> objects) {
        super(context, android.R.layout.simple_list_item_1, objects);
    }

    @Override
    protected void populateView(int position, T item, View view) {
        ((TextView) view.findViewById(android.R.id.text1)).setText(String.valueOf(item));
    }
}

/*
 * Binds a list of items with optional icon glyphs, using a simple icon row layout and a divider
 * layout for headers. Each row shows the item's text and, when present, its icon in the app's icon
 * font.
 */
package com.cyverio.raltafen.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyverio.raltafen.R;
import com.raltafen.list.HeaderListAdapter;
import com.raltafen.list.ListAdapterItem;
import com.raltafen.util.Utils;

import java.util.ArrayList;

public class SimpleHeaderListAdapter extends HeaderListAdapter {

    public SimpleHeaderListAdapter(Context context, ArrayList<ListAdapterItem> items) {
        super(context, R.layout.list_item_simple_with_icon, R.layout.list_divider, items);
    }

    @Override
    protected void populateView(int position, ListAdapterItem item, View view) {

        TextView iconView = (TextView) view.findViewById(R.id.icon);
        TextView textView = (TextView) view.findViewById(R.id.text);

        textView.setText(item.toString());

        // Shows the icon only when it is non-empty; otherwise visibility stays as the layout or an
        // earlier bind left it.
        if(item.getIcon() != null && !item.getIcon().isEmpty()) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setText(item.getIcon());
            Utils.setToUseRaltaFenFont(iconView);
        }
    }

}

/*
 * Renders each list item as a text line plus an icon glyph drawn with the app's typeface.
 */
package com.cyverio.raltafen.list;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.cyverio.raltafen.R;
import com.raltafen.list.ArrayListAdapter;
import com.raltafen.list.ListAdapterItem;
import com.raltafen.util.Utils;

import java.util.ArrayList;

/**
 * <code>IconListAdapter</code> is a <code>ArrayListAdapter</code> that populates
 * a view with a TextView and an icon TextView built from a typeface
 */
public class IconListAdapter extends ArrayListAdapter<ListAdapterItem> {

    public IconListAdapter(Context context, ArrayList<ListAdapterItem> objects) {
        super(context, R.layout.list_item_icon, objects);
    }

    @Override
    protected void populateView(int position, ListAdapterItem item, View view) {
        TextView textView = (TextView) view.findViewById(R.id.text);

        // Header items show their header text, and other items show their toString.
        String itemText = item.isHeader() ?
            item.getHeaderText() : item.toString();

        textView.setText(itemText);

        TextView icon = (TextView) view.findViewById(R.id.icon);
        // The font is set on every bind, and a null icon string leaves the icon view showing no
        // text.
        Utils.setToUseRaltaFenFont(icon);
        String iconText = item.getIcon();
        icon.setText(iconText);
    }
}

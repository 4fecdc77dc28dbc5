/*
 * Fills airport list rows and divider headers. Each row shows the item's text and, when the item
 * has an icon string, shows that string in the app's icon font.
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

public class AirportHeaderListAdapter extends HeaderListAdapter {

    public AirportHeaderListAdapter(Context context, ArrayList<ListAdapterItem> objects) {
        super(context, R.layout.address_list_item, R.layout.list_item_divider, objects);
    }

    @Override
    protected void populateView(int position, ListAdapterItem item, View view) {
        TextView addressIcon = (TextView) view.findViewById(R.id.addressIcon);
        TextView text = (TextView) view.findViewById(R.id.text);
        TextView subtext = (TextView) view.findViewById(R.id.subtext);

        text.setText(item.toString());

        // The shared row layout has a subtext line, which these rows never show.
        subtext.setVisibility(View.GONE);

        // If there is an icon, display it in the shuttle font
        if (item.getIcon() != null && !item.getIcon().isEmpty()) {
            // Reached only for a non-empty icon. A null or empty icon leaves the icon view's
            // visibility as the layout or an earlier bind left it.
            addressIcon.setVisibility(View.VISIBLE);
            addressIcon.setText(item.getIcon());
            Utils.setToUseRaltaFenFont(addressIcon);
        }
    }
}

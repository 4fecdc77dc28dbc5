/*
 * Builds a vertical layout for a dialog: first a search header inflated from filtered_list_header,
 * then a list view added by setListView. As the search text changes, the adapter of that list
 * filters its rows. The constructor can switch the dialog's soft keyboard to always visible before
 * it builds the header. setListView must run before any text is typed, because the watcher reads
 * listView and casts its adapter to ArrayListAdapter.
 */
package com.raltafen.widget;

import android.content.Context;
import android.graphics.PorterDuff;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.raltafen.R;
import com.raltafen.list.ArrayListAdapter;
import com.raltafen.util.Utils;

public class SearchableList extends LinearLayout
{
	Context context;
	EditText searchBox;
    AlertDialog container;
    ListView listView;
    
    public SearchableList(Context context, AlertDialog container, boolean showKeyboard)
    {
        super(context);
        this.context = context;
        this.container = container;
        if (showKeyboard) {
        	showSoftKeyboard();
        }
        setupView();
    }

    protected void setupView()
    {
    	setOrientation(LinearLayout.VERTICAL);
        // Inflating with this layout as the root attaches the header straight away, so the list
        // view added later sits below it.
        View v = View.inflate(context, R.layout.filtered_list_header, this);
        TextView searchIcon = v.findViewById(R.id.search_icon);
    	searchIcon.setText("v");
		Utils.setToUseRaltaFenFont(searchIcon);
    	searchBox = v.findViewById(R.id.search_edit);
    	searchBox.getBackground().setColorFilter(Utils.UI.getColor(R.attr.colorPrimary), PorterDuff.Mode.SRC_ATOP);
    	searchBox.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void afterTextChanged(Editable text)
			{
				// Filter.filter runs in the background on Android, so the list updates some time
				// after this call returns.
				ArrayListAdapter adapter = ((ArrayListAdapter)listView.getAdapter());
				adapter.getFilter().filter(text.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}
		});
    	searchBox.requestFocus();
    }
    
	public void setSearchBoxHintText(int hintTextResId) {
		searchBox.setHint(hintTextResId);
	}
	
    private void showSoftKeyboard()
	{
    	container.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
	}

	public void setListView(ListView listView) {
		this.listView = listView;
		addView(listView);
	}
}

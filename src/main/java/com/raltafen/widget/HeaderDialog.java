/*
 * Dialog with a header text, a replaceable content area and one button, inflated from the
 * dialog_header layout with the default dialog style. setupViews runs during the BaseDialog
 * constructor and looks up the three views in that layout. Every setter here therefore works only
 * after construction, and only if the layout contains those ids.
 */
package com.raltafen.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.raltafen.R;

public class HeaderDialog extends BaseDialog
{

    protected TextView button;
    protected TextView headerText;
    protected ViewGroup contentContainer;

    public HeaderDialog(Context context, ViewGroup container){
        super(context, container);
    }

    public void setHeaderText(@StringRes int string) {
        this.headerText.setText(string);
    }

    public void setContentView(View content) {
        // Removing the old children first leaves the given view as the container's only child.
        contentContainer.removeAllViews();
        contentContainer.addView(content);
    }

    public void setButtonText(@StringRes int string){
        button.setText(string);
    }

    public void setButtonListener(View.OnClickListener listener){
        button.setOnClickListener(listener);
    }

    public void showButton(boolean shouldShow){
        // GONE rather than INVISIBLE also frees the space the button took in the layout.
        button.setVisibility(shouldShow? View.VISIBLE : View.GONE);
    }

    @Override
    protected void setupViews(View content) {
        contentContainer = content.findViewById(R.id.dialog_container);
        headerText = content.findViewById(R.id.dialog_header);
        button = content.findViewById(R.id.dialog_button);
    }

    @Override
    protected int getDialogStyleId() {
        return -1;
    }

    @Override
    protected int getLayoutContentId() {
        return R.layout.dialog_header;
    }
}

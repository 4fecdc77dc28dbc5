/*
 * Base for AlertDialog wrappers. The constructor asks the subclass for a style id and builds the
 * dialog with that style unless the id is -1. It then inflates the subclass layout into the dialog
 * unless that id is -1, and passes the view, or null, to setupViews. These hooks run inside this
 * constructor, before any subclass field initializers.
 */
package com.raltafen.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;

import com.raltafen.util.Utils;

public abstract class BaseDialog{

    protected AlertDialog alertDialog;
    protected Context context;

    public BaseDialog(Context context, ViewGroup container){
        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        if(getDialogStyleId() != -1) {
            alertDialog = new AlertDialog.Builder(context, getDialogStyleId()).create();
        } else {
            alertDialog = new AlertDialog.Builder(context).create();
        }

        View content = null;

        if(getLayoutContentId() != -1){
            // false: the container only supplies layout parameters and the view is not attached to
            // it, because setView gives the view to the dialog.
            content = inflater.inflate(
                    getLayoutContentId(),
                    container,
                    false);
            alertDialog.setView(content);
        }

        setupViews(content);
    }

    public boolean isShowing() {
        return alertDialog != null && alertDialog.isShowing();
    }

    public void show() {
        Utils.UI.setCurrentDialog(alertDialog);
        alertDialog.show();
    }

    public void dismiss(){
        alertDialog.dismiss();
    }

    protected abstract int getDialogStyleId();
    protected abstract int getLayoutContentId();
    protected abstract void setupViews(View content);
}

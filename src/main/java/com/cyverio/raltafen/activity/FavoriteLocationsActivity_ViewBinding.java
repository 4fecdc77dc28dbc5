/*
 * Binds the favorites screen's four views from source into the fields of a
 * FavoriteLocationsActivity and releases them on unbind. The constructor must run first. unbind
 * clears the stored target before nulling the fields, so a second call throws
 * IllegalStateException.
 */
package com.cyverio.raltafen.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyverio.raltafen.R;

public class FavoriteLocationsActivity_ViewBinding implements Unbinder {
    private FavoriteLocationsActivity target;

    /**
     * Throws IllegalStateException if any of the four IDs is missing from source, or if a view
     * fails its class check in the typed lookups.
     */
    @UiThread
    public FavoriteLocationsActivity_ViewBinding(FavoriteLocationsActivity target, View source) {
        this.target = target;

        target.addFavoriteButton = Utils.findRequiredView(source, R.id.add_favorite_button, "field 'addFavoriteButton'");
        target.favoritesList = Utils.findRequiredViewAsType(source, R.id.favorites_list, "field 'favoritesList'", ListView.class);
        target.addFavoriteIcon = Utils.findRequiredViewAsType(source, R.id.add_favorite_icon, "field 'addFavoriteIcon'", TextView.class);
        target.noFavoriteAddress = Utils.findRequiredViewAsType(source, R.id.no_favorite_address, "field 'noFavoriteAddress'", TextView.class);
    }

    /**
     * Any subclass that overrides this must call it, or the activity keeps its view references.
     */
    @Override
    @CallSuper
    public void unbind() {
        FavoriteLocationsActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.addFavoriteButton = null;
        target.favoritesList = null;
        target.addFavoriteIcon = null;
        target.noFavoriteAddress = null;
    }
}

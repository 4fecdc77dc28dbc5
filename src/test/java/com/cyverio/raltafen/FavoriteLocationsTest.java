package com.cyverio.raltafen;

import static com.cyverio.raltafen.RewardsTest.returnResult;
import static com.cyverio.raltafen.RewardsTest.text;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.cyverio.raltafen.activity.AddEditLocationActivity;
import com.cyverio.raltafen.activity.FavoriteLocationsActivity;
import com.cyverio.raltafen.activity.MapActivity;
import com.cyverio.raltafen.list.PlaceFavoriteAutocompleteAdapter;
import com.cyverio.raltafen.widget.AnnotatedEditText;
import com.raltafen.task.PlaceAutocompleteTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

/** J34: favourite locations, reached from the drawer of the home screen, and offered again in its address picker. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteLocationsTest {

    @Test
    public void addFromSearchRenameOfferOnHomeScreenAndDelete() {
        MapActivity home = RewardsTest.signIn();
        FavoriteLocationsActivity favorites = RewardsTest.openFromMenu(home, R.string.favorite_locations, FavoriteLocationsActivity.class);
        ListView list = favorites.findViewById(R.id.favorites_list);
        AppFlow.waitUntil("the empty list", () -> favorites.findViewById(R.id.no_favorite_address).getVisibility() == View.VISIBLE);

        favorites.findViewById(R.id.continue_button).performClick();
        AddEditLocationActivity add = AppFlow.follow(AddEditLocationActivity.class);
        add.findViewById(R.id.address_edit).findViewById(R.id.container).performClick();
        ListView results = type("Ferry Building");
        new PlaceAutocompleteTask("Ferry Building", null, (PlaceFavoriteAutocompleteAdapter) results.getAdapter()).execute(new HashMap[0]);
        clickRow(results, "Ferry Building");
        AppFlow.waitUntil("the address filled in", () -> text(add.findViewById(R.id.address_edit), R.id.main_text).startsWith("1 Ferry Building, San Francisco"));
        add.findViewById(R.id.actionText).performClick();
        returnResult(add, favorites);
        AppFlow.waitUntil("the favourite listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("Ferry Building", text(list.getAdapter().getView(0, null, list), R.id.favorite_name));

        list.performItemClick(null, 0, 0);
        AddEditLocationActivity edit = AppFlow.follow(AddEditLocationActivity.class);
        assertEquals(edit.getString(R.string.edit_location), text(edit.getWindow().getDecorView(), R.id.activityTitle));
        ((AnnotatedEditText) edit.findViewById(R.id.location_name_edit)).setMainText("Office");
        edit.findViewById(R.id.actionText).performClick();
        returnResult(edit, favorites);
        AppFlow.waitUntil("the new name listed", () -> "Office".equals(text(list.getAdapter().getView(0, null, list), R.id.favorite_name)));

        View pickup = home.findViewById(R.id.address_edit);
        pickup.findViewById(R.id.container).performClick();
        clickRow(type("Off"), "Office");
        AppFlow.waitUntil("the favourite as pickup", () -> "Office".equals(text(pickup, R.id.main_text)));

        list.performItemClick(null, 0, 0);
        AddEditLocationActivity remove = AppFlow.follow(AddEditLocationActivity.class);
        remove.findViewById(R.id.cta_button2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        returnResult(remove, favorites);
        AppFlow.waitUntil("the empty list again", () -> favorites.findViewById(R.id.no_favorite_address).getVisibility() == View.VISIBLE);
        assertEquals(0, list.getCount());
    }

    /**
     * Types the text into the open address picker and waits for its search. The picker's places search
     * (PlaceAutocompleteAdapter.performAutocomplete) runs only with a connected GoogleApiClient, which Play services
     * never gives under Robolectric; the test runs that search's PlaceAutocompleteTask itself where it needs one.
     */
    static ListView type(String text) {
        Dialog picker = ShadowDialog.getLatestDialog();
        ((EditText) picker.findViewById(R.id.search_edit)).setText(text);
        ListView results = listIn((ViewGroup) picker.getWindow().getDecorView());
        AppFlow.waitUntil("the picker's search", () -> results.getAdapter().getCount() > 0);
        return results;
    }

    /** Clicks the first row of the picker's results that shows the text. */
    static void clickRow(ListView results, String shown) {
        int[] at = {-1};
        AppFlow.waitUntil("a result " + shown, () -> {
            for (int i = 0; i < results.getAdapter().getCount() && at[0] < 0; i++) {
                View row = results.getAdapter().getView(i, null, results);
                if (row.findViewById(R.id.text) != null && shown.equals(text(row, R.id.text)))
                    at[0] = i;
            }
            return at[0] >= 0;
        });
        results.performItemClick(null, at[0], at[0]);
    }

    static ListView listIn(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof ListView)
                return (ListView) child;
            if (child instanceof ViewGroup && listIn((ViewGroup) child) != null)
                return listIn((ViewGroup) child);
        }
        return null;
    }
}

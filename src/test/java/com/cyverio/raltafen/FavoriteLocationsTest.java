/*
 * Walks one favourite location through its whole life: the test signs in, opens the favourites
 * screen from the drawer, adds an address, renames it, picks it by its new name on the home
 * screen's address field, and then deletes it. Each add or edit happens on
 * AddEditLocationActivity, and its outcome is handed back to the favourites screen with
 * returnResult before that screen's list is checked. The list is polled with waitUntil rather than
 * read at once, and every row is built fresh from the adapter.
 */
package com.cyverio.raltafen;

import static com.cyverio.raltafen.BookingFixtures.returnResult;
import static com.cyverio.raltafen.BookingFixtures.text;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;

import com.cyverio.raltafen.activity.AddEditLocationActivity;
import com.cyverio.raltafen.activity.FavoriteLocationsActivity;
import com.cyverio.raltafen.activity.MapActivity;
import com.cyverio.raltafen.widget.AnnotatedEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J34: favourite locations, reached from the drawer of the home screen, and offered again in its address picker. */
@RunWith(RobolectricTestRunner.class)
public class FavoriteLocationsTest {

    @Test
    public void addFromSearchRenameOfferOnHomeScreenAndDelete() {
        MapActivity home = RewardsTest.signIn();
        FavoriteLocationsActivity favorites = RewardsTest.openFromMenu(home, R.string.favorite_locations, FavoriteLocationsActivity.class);
        ListView list = favorites.findViewById(R.id.favorites_list);
        // The empty state must show first, so that the later count of one proves the add and not a
        // leftover entry.
        AppFlow.waitUntil("the empty list", () -> favorites.findViewById(R.id.no_favorite_address).getVisibility() == View.VISIBLE);

        favorites.findViewById(R.id.continue_button).performClick();
        AddEditLocationActivity add = AppFlow.follow(AddEditLocationActivity.class);
        BookingFixtures.pickAddress(add, R.id.address_edit, "Ferry Building");
        // Waits until the picked place has filled in its full street address before saving,
        // because saving earlier would store an incomplete location.
        AppFlow.waitUntil("the address filled in", () -> text(add.findViewById(R.id.address_edit), R.id.main_text).startsWith("1 Ferry Building, San Francisco"));
        add.findViewById(R.id.actionText).performClick();
        // The following wait for one listed row depends on this result being handed back to the
        // favourites screen.
        returnResult(add, favorites);
        // The adapter can still be null before the first load, so it is null-checked first to keep
        // the poll from throwing.
        AppFlow.waitUntil("the favourite listed", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        // getView with a null convertView builds a new row, so the name comes from the adapter's
        // data and not from a recycled view.
        assertEquals("Ferry Building", text(list.getAdapter().getView(0, null, list), R.id.favorite_name));

        // Tapping row 0 reopens the same add/edit screen for the saved entry, which the title
        // assertion below confirms.
        list.performItemClick(null, 0, 0);
        AddEditLocationActivity edit = AppFlow.follow(AddEditLocationActivity.class);
        assertEquals(edit.getString(R.string.edit_location), text(edit.getWindow().getDecorView(), R.id.activityTitle));
        ((AnnotatedEditText) edit.findViewById(R.id.location_name_edit)).setMainText("Office");
        edit.findViewById(R.id.actionText).performClick();
        returnResult(edit, favorites);
        AppFlow.waitUntil("the new name listed", () -> "Office".equals(text(list.getAdapter().getView(0, null, list), R.id.favorite_name)));

        // The home screen's picker offers the favourite under its new name, and choosing it puts
        // "Office" in the pickup field.
        BookingFixtures.pickAddress(home, R.id.address_edit, "Office");
        assertEquals("Office", text(home.findViewById(R.id.address_edit), R.id.main_text));

        list.performItemClick(null, 0, 0);
        AddEditLocationActivity remove = AppFlow.follow(AddEditLocationActivity.class);
        // The second call-to-action button deletes the entry, and the dialog's positive button
        // confirms the deletion.
        remove.findViewById(R.id.cta_button2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        returnResult(remove, favorites);
        AppFlow.waitUntil("the empty list again", () -> favorites.findViewById(R.id.no_favorite_address).getVisibility() == View.VISIBLE);
        // The ListView's count comes from its adapter, so zero means that no stale row survived
        // the delete.
        assertEquals(0, list.getCount());
    }
}

/*
 * Exercises the drawer menu of the home screen. tap finds an item by its displayed title instead
 * of its position, opened asserts that the expected screen was started and is not finishing, and
 * confirm presses the positive button of the latest AlertDialog. One test has a signed-in member
 * open every item in turn, ending with start over and sign-out. Another has a signed-out user tap
 * Payment, get routed through sign-in, and land on the wallet. A third checks that Edit profile
 * opens signed-out with empty fields. The helpers are static and are also used by other test
 * classes, such as the geofence test's sign-out.
 */
package com.cyverio.raltafen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyverio.raltafen.activity.EditProfileActivity;
import com.cyverio.raltafen.activity.FavoriteLocationsActivity;
import com.cyverio.raltafen.activity.LoginActivity;
import com.cyverio.raltafen.activity.MapActivity;
import com.cyverio.raltafen.activity.MyTripsActivity;
import com.cyverio.raltafen.activity.RewardsActivity;
import com.cyverio.raltafen.activity.SettingsActivity;
import com.cyverio.raltafen.activity.SplashActivity;
import com.cyverio.raltafen.activity.WalletActivity;
import com.cyverio.raltafen.widget.AnnotatedButton;
import com.cyverio.raltafen.widget.AnnotatedEditText;
import com.raltafen.activity.WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

/** The drawer menu of the app's screens (BookingActivity.setupMenu): each item opens its screen as the member's state allows. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

    @Test
    public void memberOpensEachScreenFromTheDrawer() {
        // createMember returns the new member's email, which the signed-out test below needs for
        // signing in again.
        AppFlow.createMember("Secret123");
        // A launcher intent goes through the splash screen, which forwards the signed-in member to
        // the home screen.
        AppFlow.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        MapActivity home = AppFlow.follow(MapActivity.class);

        // the action bar's menu button opens the drawer (its slide animation does not run without drawing)
        home.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));

        // Each tap is made on the same home screen, so the drawer stays reachable while every
        // opened screen is followed in turn.
        tap(home, R.string.edit_profile);
        opened(EditProfileActivity.class);
        tap(home, R.string.my_trips);
        opened(MyTripsActivity.class);
        tap(home, R.string.favorite_locations);
        opened(FavoriteLocationsActivity.class);
        tap(home, R.string.payment);
        opened(WalletActivity.class);
        tap(home, R.string.airline_rewards);
        opened(RewardsActivity.class);
        tap(home, R.string.contact);
        // Contact opens the web view on WebViewActivity.TERMS_URL, passed as the extra_url extra.
        assertEquals(WebViewActivity.TERMS_URL, AppFlow.follow(WebViewActivity.class).getIntent().getStringExtra("extra_url"));
        tap(home, R.string.settings);
        SettingsActivity settings = AppFlow.follow(SettingsActivity.class);
        assertTrue(settings.findPreference("version_preference").getSummary().toString().contains("LOCAL"));

        // Start over asks for confirmation first, then brings the member back to the home screen.
        tap(home, R.string.start_over);
        confirm();
        opened(MapActivity.class);
        // Sign-out must also be confirmed, and it must leave nobody logged in.
        tap(home, R.string.sign_out);
        confirm();
        opened(LoginActivity.class);
        assertFalse(LoginManager.getInstance().isUserLoggedIn());
    }

    @Test
    public void signedOutUserSignsInFirstThenReachesTheScreen() {
        String email = AppFlow.createMember("Secret123");
        // Logging out after creating the member leaves an account that exists but is not signed
        // in.
        LoginManager.getInstance().logout();
        // a push or geofence notification opens the home screen whether or not anyone is signed in
        MapActivity home = AppFlow.open(MapActivity.class, new Intent());

        tap(home, R.string.payment);
        LoginActivity login = AppFlow.follow(LoginActivity.class);
        // The login screen carries the target screen's name, so a successful sign-in can continue
        // to the wallet.
        assertEquals("Wallet", login.getIntent().getStringExtra("extra_post_login_activity"));
        ((AnnotatedEditText) login.findViewById(R.id.email_edit)).setMainText(email);
        ((AnnotatedEditText) login.findViewById(R.id.password_edit)).setMainText("Secret123");
        login.findViewById(R.id.sign_in_button).performClick();
        opened(WalletActivity.class);
        // The login screen finishes once the wallet opens, so that going back does not return to
        // it.
        assertTrue(login.isFinishing());
    }

    /** The drawer opens Edit profile without sign-in: a signed-out member sees it with empty fields, the honorifics fetched or cached. */
    @Test
    public void signedOutUserOpensEditProfileWithEmptyFields() {
        MapActivity home = AppFlow.open(MapActivity.class, new Intent());
        tap(home, R.string.edit_profile);
        opened(EditProfileActivity.class);
        // The first opening fetches the honorifics. Waiting for them lets the second opening run
        // with the list already loaded.
        AppFlow.waitUntil("the honorifics", () -> LoginManager.getHonorifics() != null);

        tap(home, R.string.edit_profile);
        EditProfileActivity edit = AppFlow.follow(EditProfileActivity.class);
        // With nobody signed in, there is no profile to copy, so the honorific and the first name
        // stay empty.
        assertEquals("", ((AnnotatedButton) edit.findViewById(R.id.honorific_edit)).getMainText());
        assertEquals("", ((AnnotatedEditText) edit.findViewById(R.id.firstName_edit)).getMainText());
    }

    /** Taps the drawer item with this title. */
    static void tap(Activity screen, int titleId) {
        // Rows are built fresh from the adapter with getView(i, null, menu) and matched by their
        // R.id.text title, so the order of the items does not matter.
        ListView menu = screen.findViewById(R.id.menu_list);
        String title = screen.getString(titleId);
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            View row = menu.getAdapter().getView(i, null, menu);
            if (title.contentEquals(((TextView) row.findViewById(R.id.text)).getText())) {
                // The row's position is also passed as its item id, which is all the click needs
                // here.
                menu.performItemClick(row, i, i);
                return;
            }
        }
        // Reached only when no row carries the title, which turns a missing item into a clear
        // failure.
        fail("no menu item " + title);
    }

    static void opened(Class<? extends Activity> type) {
        // A screen that closed itself on start would still be followed, so isFinishing must be
        // false as well.
        assertFalse(AppFlow.follow(type).isFinishing());
    }

    /**
     * The latest dialog must be an appcompat AlertDialog, otherwise the cast throws
     * ClassCastException.
     */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}

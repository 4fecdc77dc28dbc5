/*
 * Tests the airline reward accounts: the list screen and the add/edit screen it opens. Each save
 * or delete on AddEditRewardsActivity is handed back to the list with returnResult. The list then
 * updates asynchronously, so every check waits with AppFlow.waitUntil on the row count or row
 * text. signIn, signInAndOpenFromMenu and openFromMenu are shared helpers; NotificationsTest uses
 * signIn to reach the home screen.
 */
package com.cyverio.raltafen;

import static com.cyverio.raltafen.BookingFixtures.returnResult;
import static com.cyverio.raltafen.BookingFixtures.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.cyverio.raltafen.activity.AddEditRewardsActivity;
import com.cyverio.raltafen.activity.MapActivity;
import com.cyverio.raltafen.activity.RewardsActivity;
import com.cyverio.raltafen.activity.SplashActivity;
import com.cyverio.raltafen.widget.AnnotatedEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** J35: the airline reward accounts, reached from the drawer of the home screen. */
@RunWith(RobolectricTestRunner.class)
public class RewardsTest {

    @Test
    public void addEditAndDeleteAnAccount() {
        RewardsActivity rewards = signInAndOpenFromMenu(R.string.airline_rewards, RewardsActivity.class);
        LinearLayout list = rewards.findViewById(R.id.rewards_container);
        // A newly created member has no accounts, so the list starts with its empty-state view
        // showing.
        AppFlow.waitUntil("the empty list", () -> rewards.findViewById(R.id.no_rewards).getVisibility() == View.VISIBLE);

        rewards.findViewById(R.id.continue_button).performClick();
        AddEditRewardsActivity add = AppFlow.follow(AddEditRewardsActivity.class);
        ((AnnotatedEditText) add.findViewById(R.id.account_number_edit)).setMainText("AA1234567");
        // actionText saves the account.
        add.findViewById(R.id.actionText).performClick();
        // The add screen's result reaches the list only through returnResult; without it the list
        // would not change.
        returnResult(add, rewards);
        AppFlow.waitUntil("the new account listed", () -> list.getChildCount() == 1);
        assertEquals("AA1234567", text(list.getChildAt(0), R.id.reward_number));
        // No program tile was tapped before saving, so this title is whatever program the add
        // screen settled on by itself for this number.
        assertEquals("AAdvantage", text(list.getChildAt(0), R.id.reward_title));
        // The single account shows the check mark.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.reward_check).getVisibility());

        list.getChildAt(0).findViewById(R.id.reward_item).performClick();
        AddEditRewardsActivity edit = AppFlow.follow(AddEditRewardsActivity.class);
        assertEquals(edit.getString(R.string.edit_rewards), text(edit.getWindow().getDecorView(), R.id.activityTitle));
        ((LinearLayout) edit.findViewById(R.id.program_select_grid)).getChildAt(3).performClick();
        ((AnnotatedEditText) edit.findViewById(R.id.account_number_edit)).setMainText("UA7654321");
        edit.findViewById(R.id.actionText).performClick();
        returnResult(edit, rewards);
        // The edited account stays the list's first row, so the wait watches that row's number
        // change rather than the row count.
        AppFlow.waitUntil("the changed account listed", () -> "UA7654321".equals(text(list.getChildAt(0), R.id.reward_number)));
        assertEquals("MileagePlus", text(list.getChildAt(0), R.id.reward_title));

        list.getChildAt(0).findViewById(R.id.reward_item).performClick();
        AddEditRewardsActivity remove = AppFlow.follow(AddEditRewardsActivity.class);
        // cta_button2 deletes the account, and only after the dialog's positive button confirms
        // it.
        remove.findViewById(R.id.cta_button2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        returnResult(remove, rewards);
        // Both conditions must hold: no rows left and the empty-state view visible again.
        AppFlow.waitUntil("the empty list again", () -> list.getChildCount() == 0
                && rewards.findViewById(R.id.no_rewards).getVisibility() == View.VISIBLE);
    }

    @Test
    public void emptyAccountNumberIsRefused() {
        RewardsActivity rewards = signInAndOpenFromMenu(R.string.airline_rewards, RewardsActivity.class);
        AppFlow.waitUntil("the empty list", () -> rewards.findViewById(R.id.no_rewards).getVisibility() == View.VISIBLE);
        rewards.findViewById(R.id.continue_button).performClick();
        AddEditRewardsActivity add = AppFlow.follow(AddEditRewardsActivity.class);
        // Saving with no account number typed.
        add.findViewById(R.id.actionText).performClick();
        AppFlow.waitUntil("the refusal", () -> add.getString(R.string.error_creating_rewards).equals(text(add.getWindow().getDecorView(), R.id.error_text)));
        // A refused save keeps the add screen open.
        assertFalse(add.isFinishing());
    }

    /** Signs a new member in as the app does, then opens the drawer item of that title on the home screen. */
    static <T extends Activity> T signInAndOpenFromMenu(int titleId, Class<T> screen) {
        // The new member is signed in first; the drawer is then opened on the resulting home
        // screen.
        return openFromMenu(signIn(), titleId, screen);
    }

    static MapActivity signIn() {
        // A fresh member with this password exists before the app starts, so launching through the
        // splash screen ends signed in on the home screen.
        AppFlow.createMember("Secret123");
        // The launch intent is built with MAIN and LAUNCHER, like a tap on the app's icon.
        AppFlow.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        return AppFlow.follow(MapActivity.class);
    }

    static <T extends Activity> T openFromMenu(Activity home, int titleId, Class<T> screen) {
        // MenuTest.tap taps the drawer item whose title has this string id; follow then opens the
        // screen it started.
        MenuTest.tap(home, titleId);
        return AppFlow.follow(screen);
    }
}

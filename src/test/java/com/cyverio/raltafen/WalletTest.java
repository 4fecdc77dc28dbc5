/*
 * Drives the wallet screens under Robolectric. Each test signs a new member in through the splash
 * and may create cards or direct-bill accounts by direct calls. It then opens the wallet from the
 * home screen's menu. The add and view screens are driven by clicking their views and typing key
 * by key, and returnTo hands their results back to the wallet. Assertions read the wallet through
 * listed, which flattens its grid into one string of numbers and stars.
 */
package com.cyverio.raltafen;

import static com.cyverio.raltafen.BookingFixtures.fieldError;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyverio.raltafen.activity.AddCreditCardActivity;
import com.cyverio.raltafen.activity.AddDirectBillActivity;
import com.cyverio.raltafen.activity.MapActivity;
import com.cyverio.raltafen.activity.SplashActivity;
import com.cyverio.raltafen.activity.ViewPaymentActivity;
import com.cyverio.raltafen.activity.WalletActivity;
import com.cyverio.raltafen.model.vtod.DirectBill;
import com.cyverio.raltafen.model.vtod.PaymentCard;
import com.cyverio.raltafen.webservice.AccountingCreateDirectBill;
import com.cyverio.raltafen.webservice.AccountingCreatePaymentCard;
import com.cyverio.raltafen.widget.AnnotatedEditText;

import io.card.payment.CardIOActivity;
import io.card.payment.CreditCard;

import org.joda.time.LocalDate;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The wallet jobs (J31-J33): the member's cards and direct-bill accounts, from the menu's wallet. */
@RunWith(RobolectricTestRunner.class)
public class WalletTest {

    /** An expiry date ("MM/yy") three years ahead. */
    static final String EXPIRY = new LocalDate().plusYears(3).toString("MM/yy");

    @Test
    public void walletListsCardsAndDirectBillsWithTheDefaultMarked() {
        WalletActivity wallet = openWallet(() -> {
            AppFlow.succeed(new AccountingCreatePaymentCard(card("4111111111111111", false)));
            AppFlow.succeed(new AccountingCreatePaymentCard(card("5555555555554444", true)));
            AppFlow.succeed(new AccountingCreateDirectBill(bill("DB2002", "globex")));
        });
        // listed reads the star from payment_item_button's visibility; of the two cards only 4444
        // was created as default, and entries appear in the order they were created.
        assertEquals("****1111 ****4444* Globex Inc*", listed(wallet));
    }

    @Test
    public void typedCardIsAddedToTheWallet() {
        // An empty setUp leaves the new member with no payments, so the list holds only what this
        // test adds.
        WalletActivity wallet = openWallet(() -> { });
        AddCreditCardActivity add = addPayment(wallet);
        type(add, R.id.card_number_edit, "4111111111111111");
        // The slash is dropped so only digits are typed, as a user would; the assertion below
        // checks that the field puts it back.
        type(add, R.id.card_exp_edit, EXPIRY.replace("/", ""));
        type(add, R.id.zip_code_edit, "94105");
        type(add, R.id.card_ccv_edit, "123");
        assertEquals("4111-1111-1111-1111 " + EXPIRY, field(add, R.id.card_number_edit) + " " + field(add, R.id.card_exp_edit));
        add.findViewById(R.id.continue_button).performClick();
        // Continue finishes the add screen; returnTo passes its result to the wallet and waits for
        // the list.
        returnTo(wallet, add);
        assertEquals("****1111*", listed(wallet));
    }

    @Test
    public void cardChecksRefuseTheCardBeforeAnyCall() {
        WalletActivity wallet = openWallet(() -> { });
        AddCreditCardActivity add = addPayment(wallet);
        // This number differs from 4111111111111111 only in its last digit, so its Luhn check
        // digit no longer matches.
        type(add, R.id.card_number_edit, "4111111111111112");
        type(add, R.id.card_exp_edit, EXPIRY.replace("/", ""));
        type(add, R.id.zip_code_edit, "94105");
        type(add, R.id.card_ccv_edit, "123");
        add.findViewById(R.id.continue_button).performClick();
        // The refusal shows as the number field's error, on the form itself.
        assertEquals(add.getString(R.string.error_card_number), fieldError(add, R.id.card_number_edit));

        ((AnnotatedEditText) add.findViewById(R.id.card_number_edit)).setMainText("");
        type(add, R.id.card_number_edit, "4111111111111111");
        ((AnnotatedEditText) add.findViewById(R.id.card_exp_edit)).setMainText("");
        // 0120 becomes 01/20, a month already past, so this time the expiry check fails.
        type(add, R.id.card_exp_edit, "0120");
        add.findViewById(R.id.continue_button).performClick();
        assertEquals(add.getString(R.string.error_card_exp), fieldError(add, R.id.card_exp_edit));
        // The progress container stays hidden, which shows that no call was started for either
        // refused card.
        assertNotEquals(View.VISIBLE, add.findViewById(R.id.progress_container).getVisibility());
    }

    /** card.io's scanner needs a camera: the button asks for it; a scan's number (as card.io hands it back) lands in dash groups, its expiry as MM/yy. */
    @Test
    public void scanButtonAsksForTheCameraAndTakesTheScannedNumber() {
        WalletActivity wallet = openWallet(() -> { });
        AddCreditCardActivity add = addPayment(wallet);
        // Without the camera permission, the first click only requests it.
        add.findViewById(R.id.camera_button_text).performClick();
        assertEquals(Manifest.permission.CAMERA, shadowOf(add).getLastRequestedPermission().requestedPermissions[0]);
        // This takes the permission request's started activity off the queue, so the assertNull
        // below sees only what the second click starts.
        shadowOf(add).getNextStartedActivity(); // the system's permission dialog

        // with the permission, card.io finds no camera here (canReadCardWithCamera), so its scanner does not start
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        add.findViewById(R.id.camera_button_text).performClick();
        assertNull(shadowOf(add).getNextStartedActivity());

        Intent scan = new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, new CreditCard("378282246310005", 0, 0, null, null, null));
        // The scan result is handed to the screen directly. This first scan gives month and year
        // as 0, and only the number is checked.
        shadowOf(add).callOnActivityResult(100, Activity.RESULT_OK, scan);
        // The 15 digits are grouped 4-4-4-3 with dashes.
        assertEquals("3782-8224-6310-005", field(add, R.id.card_number_edit));

        // a scan that read the expiry too gives it as the field's MM/yy
        scan = new Intent().putExtra(CardIOActivity.EXTRA_SCAN_RESULT, new CreditCard("378282246310005", 7, 2029, null, null, null));
        shadowOf(add).callOnActivityResult(100, Activity.RESULT_OK, scan);
        // Month 7 and year 2029 become 07/29: a two-digit month and the year's last two digits.
        assertEquals("07/29", field(add, R.id.card_exp_edit));
    }

    @Test
    public void viewedPaymentsAreMadeDefaultAndDeleted() {
        WalletActivity wallet = openWallet(() -> {
            AppFlow.succeed(new AccountingCreatePaymentCard(card("4111111111111111", true)));
            AppFlow.succeed(new AccountingCreatePaymentCard(card("5555555555554444", false)));
            AppFlow.succeed(new AccountingCreateDirectBill(bill("DB2002", "globex")));
        });
        // Position 1 is the second entry, the 4444 card, which was created as not default; ticking
        // make default and pressing continue saves the change.
        ViewPaymentActivity view = viewPayment(wallet, 1);
        view.findViewById(R.id.make_default_check).performClick();
        view.findViewById(R.id.continue_button).performClick();
        returnTo(wallet, view);
        // The default mark moves from 1111 to 4444.
        assertEquals("****1111 ****4444* Globex Inc*", listed(wallet));

        // Position 2 is the direct-bill account, and its number field shows the billing number
        // rather than the name that is listed.
        view = viewPayment(wallet, 2);
        assertEquals("DB2002", field(view, R.id.payment_card_number));
        // cta_button2 asks for confirmation, and the dialog's positive button removes the account.
        view.findViewById(R.id.cta_button2).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button_positive).performClick();
        returnTo(wallet, view);
        // The account is gone, and the two cards keep their marks.
        assertEquals("****1111 ****4444*", listed(wallet));
    }

    @Test
    public void directBillAccountIsAddedFromTheWalletsTab() {
        WalletActivity wallet = openWallet(() -> { });
        AddCreditCardActivity add = addPayment(wallet);
        // The tab switches the add screen to its direct-bill form, and the same continue button
        // then submits the account.
        add.findViewById(R.id.add_direct_bill_tab).performClick();
        type(add, R.id.account_number_edit, "DB2002");
        type(add, R.id.password_edit, "globex");
        add.findViewById(R.id.continue_button).performClick();
        returnTo(wallet, add);
        // The account is listed by its name, Globex Inc, not by DB2002.
        assertEquals("Globex Inc*", listed(wallet));
    }

    /** AddDirectBillActivity, which nothing in the app starts (the tab above does its work), opened as Android would. */
    @Test
    public void unknownDirectBillAccountIsRefusedWithTheServersMessage() {
        // This only signs the member in. The add screen is opened on its own, so the wallet
        // returned is not used.
        openWallet(() -> { });
        AddDirectBillActivity add = AppFlow.open(AddDirectBillActivity.class, new Intent());
        // DB9999 was never created, and no password is typed.
        type(add, R.id.account_number_edit, "DB9999");
        add.findViewById(R.id.continue_button).performClick();
        AppFlow.waitUntil("the server's answer", () -> add.findViewById(R.id.error_container).getVisibility() == View.VISIBLE);
        assertEquals(add.getString(R.string.failed_to_add_direct_bill_account),
                ((TextView) add.findViewById(R.id.error_details_text)).getText().toString());
        // The screen stays open to show the error.
        assertFalse(add.isFinishing());
    }

    // ---------------------------------------------------------------- fixtures

    /** Signs a new member in as the app does, runs the given calls for it, and opens the wallet from the menu. */
    static WalletActivity openWallet(Runnable setUp) {
        AppFlow.createMember("Secret123");
        AppFlow.open(SplashActivity.class, new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        MapActivity home = AppFlow.follow(MapActivity.class);
        // setUp runs after the member is signed in and before the wallet opens, so the wallet's
        // first load sees what setUp created.
        setUp.run();
        MenuTest.tap(home, R.string.payment);
        WalletActivity wallet = AppFlow.follow(WalletActivity.class);
        waitForList(wallet);
        return wallet;
    }

    static void waitForList(WalletActivity wallet) {
        // The list counts as loaded once the progress container is no longer visible.
        AppFlow.waitUntil("the wallet's list", () -> wallet.findViewById(R.id.progress_container).getVisibility() != View.VISIBLE);
    }

    static AddCreditCardActivity addPayment(WalletActivity wallet) {
        wallet.findViewById(R.id.continue_button).performClick();
        return AppFlow.follow(AddCreditCardActivity.class);
    }

    static ViewPaymentActivity viewPayment(WalletActivity wallet, int position) {
        LinearLayout grid = wallet.findViewById(R.id.credit_cards_grid);
        // position counts grid entries in the order that listed shows them.
        grid.getChildAt(position).findViewById(R.id.payment_item).performClick();
        return AppFlow.follow(ViewPaymentActivity.class);
    }

    /** Waits until the screen finishes, hands its result to the wallet as Android does, and waits for the list. */
    static void returnTo(WalletActivity wallet, Activity finished) {
        AppFlow.waitUntil(finished.getClass().getSimpleName() + " to finish", finished::isFinishing);
        // The finished screen's own intent identifies the request being answered, and its result
        // code and data are read from its shadow.
        shadowOf(wallet).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        waitForList(wallet);
    }

    /** The wallet's entries in order, each as its number, with a star when it is marked as the default. */
    static String listed(WalletActivity wallet) {
        LinearLayout grid = wallet.findViewById(R.id.credit_cards_grid);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < grid.getChildCount(); i++) {
            View entry = grid.getChildAt(i);
            // Entries are joined by single spaces; each is payment_item_number's text plus * when
            // payment_item_button is visible, for example ****1111 ****4444*.
            out.append(i > 0 ? " " : "").append(((TextView) entry.findViewById(R.id.payment_item_number)).getText())
                    .append(entry.findViewById(R.id.payment_item_button).getVisibility() == View.VISIBLE ? "*" : "");
        }
        return out.toString();
    }

    /** Types into a form field key by key, as the keyboard does, so its filters and formatting run. */
    static void type(Activity screen, int fieldId, String keys) {
        AnnotatedEditText field = screen.findViewById(fieldId);
        // Appending one character at a time to the Editable fires the field's watchers for each
        // key, as typing does.
        for (char key : keys.toCharArray())
            field.getEditTextField().getText().append(key);
    }

    static String field(Activity screen, int fieldId) {
        // getMainText returns the field's text after formatting, for example 4111-1111-1111-1111.
        return ((AnnotatedEditText) screen.findViewById(fieldId)).getMainText();
    }

    static PaymentCard card(String number, boolean isDefault) {
        // Every card shares EXPIRY, code 123, postal code 94105 and the nickname; only the number
        // and the default flag vary.
        PaymentCard card = new PaymentCard();
        card.setCardNumber(number);
        card.setExpireDate(EXPIRY);
        card.setSeriesCode("123");
        card.setPostalCode("94105");
        card.setNickname("Personal");
        card.setDefault(isDefault);
        return card;
    }

    static DirectBill bill(String number, String password) {
        DirectBill bill = new DirectBill();
        bill.setBillingNumber(number);
        bill.setPassword(password);
        // Accounts from this helper are never created as default.
        bill.setDefault(false);
        return bill;
    }
}

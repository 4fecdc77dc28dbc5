/*
 * Drives the account screens end to end under Robolectric. Each test opens an activity through
 * AppFlow, fills AnnotatedEditText fields and clicks buttons with the private helpers. It then
 * waits for on-screen text or checks the state of LoginManager. Several tests also check the
 * result on the server: they run the Login web call directly and read the member record it
 * returns, so what was stored is checked rather than the app's own copy.
 */
package com.cyverio.raltafen;

import static com.cyverio.raltafen.BookingFixtures.fieldError;
import static com.cyverio.raltafen.BookingFixtures.find;
import static com.cyverio.raltafen.BookingFixtures.snackbar;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.cyverio.raltafen.activity.EditProfileActivity;
import com.cyverio.raltafen.activity.LandingActivity;
import com.cyverio.raltafen.activity.LoginActivity;
import com.cyverio.raltafen.activity.MapActivity;
import com.cyverio.raltafen.activity.RegisterActivity;
import com.cyverio.raltafen.activity.SplashActivity;
import com.cyverio.raltafen.model.vtod.MembershipRecord;
import com.cyverio.raltafen.webservice.Login;
import com.cyverio.raltafen.widget.AnnotatedButton;
import com.cyverio.raltafen.widget.AnnotatedEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The account jobs: register, sign in, forgot password, edit profile, delete account (sign out: MenuTest). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

    /**
     * The exact wording expected from the server when the credentials do not match. The
     * wrong-password test and the deleted-account test both wait for it in the snackbar.
     */
    private static final String WRONG_LOGIN = "The e-mail address or password is incorrect.";

    @Test
    public void registerFromSignInScreenReachesHomeScreen() {
        click(launch(), R.id.sign_up_button);
        String email = AppFlow.newEmail();
        register(AppFlow.follow(RegisterActivity.class), email);
        AppFlow.follow(MapActivity.class);
        assertTrue(LoginManager.getInstance().isUserLoggedIn());
        assertEquals(email, LoginManager.getInstance().getUserRecord().getEmailAddress());
        // Signs in on the server with the password that register() typed. The first name and phone
        // read back must be the ones entered on the sign-up pages.
        MembershipRecord kept = signInOnServer(email, "Secret123");
        assertEquals("Grace", kept.getFirstName());
        assertEquals("4155550123", kept.getTelephone().getPhoneNumber());
    }

    @Test
    public void registerWithUsedEmailOffersPasswordReset() {
        // createMember has already used this address, so the sign-up must fail with the
        // used-e-mail error. Confirming that error with OK then leads to the reset-mail snackbar.
        String email = AppFlow.createMember("Secret123");
        LandingActivity landing = AppFlow.open(LandingActivity.class, new Intent());
        click(landing, R.id.join_now_button);
        RegisterActivity register = AppFlow.follow(RegisterActivity.class);
        register(register, email);
        TextView details = register.findViewById(R.id.error_details_text);
        AppFlow.waitUntil("the used e-mail error", () -> register.getString(R.string.error_registering_email).equals(details.getText().toString()));
        click(register, R.id.ok_button);
        AppFlow.waitUntil("the reset mail", () -> register.getString(R.string.forgot_password_message).equals(snackbar(register)));
    }

    @Test
    public void registerRefusesInvalidFields() {
        // Each page's continue button checks only its own fields. An address such as
        // grace.example.com keeps the first page on screen with the invalid-e-mail error.
        RegisterActivity register = AppFlow.open(RegisterActivity.class, new Intent());
        type(register, R.id.email_edit, "grace.example.com");
        type(register, R.id.password_edit, "Secret123");
        type(register, R.id.password_confirm, "Secret123");
        click(register, R.id.continue_button);
        assertEquals(register.getString(R.string.error_invalid_email), fieldError(register, R.id.email_edit));
        assertEquals(View.VISIBLE, register.findViewById(R.id.sign_up_1).getVisibility());
        // With a valid address the first continue moves on. The first name is left empty, so the
        // second continue is refused with the name error and the second page stays visible.
        type(register, R.id.email_edit, AppFlow.newEmail());
        click(register, R.id.continue_button);
        type(register, R.id.lastName_edit, "Hopper");
        type(register, R.id.phone_edit, "4155550123");
        click(register, R.id.continue_button);
        assertEquals(register.getString(R.string.error_name), fieldError(register, R.id.firstName_edit));
        assertEquals(View.VISIBLE, register.findViewById(R.id.sign_up_2).getVisibility());
    }

    @Test
    public void signInKeepsMemberAndSendsDeviceToken() {
        String email = memberSignedOut();
        signIn(launch(), email, "Secret123");
        AppFlow.follow(MapActivity.class);
        assertEquals("Ada", LoginManager.getInstance().getUserRecord().getFirstName());
        assertEquals(email, LoginManager.getInstance().getUserRecord().getEmailAddress());
        // Firebase hands a new device token to the app's messaging service, as on a phone
        Robolectric.buildService(FCMListenerService.class).create().get().onNewToken("token-" + email);
        // The id is polled rather than read once, since the test does not expect it right after
        // onNewToken returns. A value of 0 counts as no id yet.
        AppFlow.waitUntil("the device id", () -> LoginManager.getInstance().getDeviceTokenId() != 0);
    }

    @Test
    public void signInWithWrongPasswordShowsServerMessage() {
        String email = memberSignedOut();
        LoginActivity login = launch();
        // Secret999 differs from the member's Secret123. The server's own wrong-login text must
        // appear, and the app must stay signed out.
        signIn(login, email, "Secret999");
        AppFlow.waitUntil("the server's message", () -> WRONG_LOGIN.equals(snackbar(login)));
        assertFalse(LoginManager.getInstance().isUserLoggedIn());
    }

    @Test
    public void forgotPasswordFromSignInScreen() {
        String email = memberSignedOut();
        LoginActivity login = launch();
        type(login, R.id.email_edit, email);
        // The link is tapped with only the e-mail field filled.
        click(login, R.id.forgot_password_link);
        AppFlow.waitUntil("the reset mail", () -> login.getString(R.string.forgot_password_message).equals(snackbar(login)));
    }

    @Test
    public void editedProfileIsSeenOnNextSignIn() {
        AppFlow.createMember("Secret123");
        MapActivity home = home();
        EditProfileActivity edit = editProfile(home);
        // The new address replaces the old one, and the password stays Secret123. Signing in on
        // the server with both of them later proves the change was saved there.
        String email = AppFlow.newEmail();
        type(edit, R.id.firstName_edit, "Grace");
        type(edit, R.id.email_edit, email);
        type(edit, R.id.phone_edit, "4155550199");
        // The honorific field opens a picker dialog. The ListView inside that dialog's window is
        // found, and the first row holding Dr. is clicked.
        edit.findViewById(R.id.honorific_edit).findViewById(R.id.container).performClick();
        AlertDialog picker = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(find(picker.getWindow().getDecorView(), ListView.class)).clickFirstItemContainingText("Dr.");
        click(edit, R.id.actionText);
        AppFlow.waitUntil("the saved profile", () -> edit.getString(R.string.profile_saved).equals(snackbar(edit)));
        MembershipRecord seen = signInOnServer(email, "Secret123");
        assertEquals("Grace", seen.getFirstName());
        // The typed 4155550199 comes back split into area code 415 and number 5550199.
        assertEquals("415", seen.getTelephone().getAreaCityCode());
        assertEquals("5550199", seen.getTelephone().getPhoneNumber());
        assertEquals(4, seen.getHonorificId());
        // the next visit takes the honorifics kept from the first
        assertEquals("Dr.", ((AnnotatedButton) editProfile(home).findViewById(R.id.honorific_edit)).getMainText());
    }

    @Test
    public void deletedAccountNoLongerSignsIn() {
        String email = AppFlow.createMember("Secret123");
        EditProfileActivity edit = editProfile(home());
        // cta_button2 on the edit-profile form opens a prompt. The password goes into its
        // EditText, and the prompt is confirmed with its positive button.
        click(edit, R.id.cta_button2);
        AlertDialog prompt = (AlertDialog) ShadowDialog.getLatestDialog();
        find(prompt.getWindow().getDecorView(), EditText.class).setText("Secret123");
        prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginActivity login = AppFlow.follow(LoginActivity.class);
        // Lets three seconds of main-looper time pass, so that work posted with a delay of up to
        // that long runs before the signed-out state is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(LoginManager.getInstance().isUserLoggedIn());
        // Signing in again with the same credentials must now draw the wrong-login text.
        signIn(login, email, "Secret123");
        AppFlow.waitUntil("the server's message", () -> WRONG_LOGIN.equals(snackbar(login)));
    }

    // ---------------------------------------------------------------- the user's steps

    private static Intent launcherIntent() {
        // ACTION_MAIN with CATEGORY_LAUNCHER is the intent a home launcher sends, so
        // SplashActivity starts as it would from the app icon.
        return new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    }

    /** A member whose credentials the app no longer keeps, so that the launcher shows the sign-in screen. */
    private static String memberSignedOut() {
        String email = AppFlow.createMember("Secret123");
        LoginManager.getInstance().logout();
        return email;
    }

    /** The launcher with nobody signed in: the sign-in screen. */
    private static LoginActivity launch() {
        AppFlow.open(SplashActivity.class, launcherIntent());
        return AppFlow.follow(LoginActivity.class);
    }

    /** The launcher with a member's credentials kept: the automatic sign-in, then the home screen. */
    private static MapActivity home() {
        AppFlow.open(SplashActivity.class, launcherIntent());
        return AppFlow.follow(MapActivity.class);
    }

    /** A signed-in member opens Edit profile from the menu; waits for the form. */
    private static EditProfileActivity editProfile(MapActivity home) {
        MenuTest.tap(home, R.string.edit_profile);
        EditProfileActivity edit = AppFlow.follow(EditProfileActivity.class);
        View loading = edit.findViewById(R.id.progress_container);
        AppFlow.waitUntil("the profile", () -> {
            // Each poll moves the main looper on by 100 ms, so posted work can run. The form
            // counts as ready once the progress view is GONE and the honorific list is loaded.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return loading.getVisibility() == View.GONE && LoginManager.getHonorifics() != null;
        });
        return edit;
    }

    /**
     * Fills the sign-in form and taps the sign-in button. Each caller waits for the result itself.
     */
    private static void signIn(LoginActivity login, String email, String password) {
        type(login, R.id.email_edit, email);
        type(login, R.id.password_edit, password);
        click(login, R.id.sign_in_button);
    }

    /** Fills the three sign-up pages and creates the profile. */
    private static void register(RegisterActivity register, String email) {
        // Three continue clicks, one for each page: the credentials, then the name and phone, then
        // the agreement box, which is ticked before the last click.
        type(register, R.id.email_edit, email);
        type(register, R.id.password_edit, "Secret123");
        type(register, R.id.password_confirm, "Secret123");
        click(register, R.id.continue_button);
        type(register, R.id.firstName_edit, "Grace");
        type(register, R.id.lastName_edit, "Hopper");
        type(register, R.id.phone_edit, "4155550123");
        click(register, R.id.continue_button);
        ((CheckBox) register.findViewById(R.id.agreemet_check)).setChecked(true);
        click(register, R.id.continue_button);
    }

    /** The member record the server gives the app's Login call. */
    private static MembershipRecord signInOnServer(String email, String password) {
        // Calls the Login web call directly instead of going through the screens. The assertion
        // fails the test if the server refuses the credentials.
        Login login = new Login(email, password, false);
        login.execute(false);
        assertTrue(login.getEvent().isSuccessful());
        return login.getGsonResponseData().getMembershipRecord();
    }

    // ---------------------------------------------------------------- views

    private static void type(Activity activity, int id, String text) {
        ((AnnotatedEditText) activity.findViewById(id)).setMainText(text);
    }

    /**
     * Asserting that the view is enabled makes a click on a disabled button fail the test instead
     * of doing nothing unnoticed. Idling the main looper afterwards runs the work the click
     * posted.
     */
    private static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertTrue(view.isEnabled());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}

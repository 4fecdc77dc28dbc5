/*
 * Runs the sign-in screen. setupViews reads the intent extras, sets up the email and password
 * fields, and wires the sign-in, forgot-password and sign-up controls. Sign-in and forgot-password
 * both validate the typed email, call showProgress(true) to swap the form for a loading view, and
 * start a request through LoginManager or ForgotPassword. The @Subscribe handlers take
 * Login.LoginEvent and ForgotPassword.ForgotPasswordEvent on the main thread, restore the form,
 * and then either navigate or show a snackbar. The "extra_post_login_activity" value decides guest
 * mode and which screen follows a successful login.
 */
package com.cyverio.raltafen.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.text.InputType;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.util.Log;

import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.google.android.material.snackbar.Snackbar;
import com.cyverio.raltafen.LoginManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.util.TrackingUtil;
import com.cyverio.raltafen.webservice.ForgotPassword;
import com.cyverio.raltafen.webservice.Login;
import com.cyverio.raltafen.webservice.request.ForgotPasswordRequest;
import com.cyverio.raltafen.widget.AnnotatedEditText;
import com.raltafen.util.Utils;

import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class LoginActivity extends BookingActivity {

    /**
     * Maps the "extra_post_login_activity" key to the screen started after login. A key missing
     * from the map gives null, so postLoginActivity stays null and onEventLogin takes the standard
     * path even though guestLogin is true.
     */
    public static HashMap<String, Class> postLoginClasses = new HashMap<>();

    static
    {
        postLoginClasses.put("ServiceList", ServiceListActivity.class);
        postLoginClasses.put("MyTrips", MyTripsActivity.class);
        postLoginClasses.put("Wallet", WalletActivity.class);
        postLoginClasses.put("Favorites", FavoriteLocationsActivity.class);
        postLoginClasses.put("Rewards", RewardsActivity.class);
    }

    /**
     * Set only when the extra names a key in postLoginClasses. onEventLogin and the sign-up
     * handler branch on whether it is null.
     */
    Class postLoginActivity;
    /**
     * True whenever the extra is present, mapped or not. It changes only the Origin strings put in
     * the analytics objects.
     */
    boolean guestLogin;
    /**
     * When true, a successful standard login copies the rebooking extras from this intent onto the
     * MapActivity intent.
     */
    boolean isRebook;

    @BindView(R.id.header_text)
    TextView headerText;

    @BindView(R.id.progress_container_login)
    LinearLayout progressContainer;
    @BindView(R.id.linear_background)
    LinearLayout linearBackground;
    @BindView(R.id.login_form)
    LinearLayout loginForm;
    @BindView(R.id.email_edit)
    AnnotatedEditText emailEdit;
    @BindView(R.id.email_text)
    TextView emailText;
    @BindView(R.id.password_edit)
    AnnotatedEditText passwordEdit;
    @BindView(R.id.password_text)
    TextView passwordText;
    @BindView(R.id.sign_in_button)
    Button signInButton;
    @BindView(R.id.forgot_password_link)
    TextView forgotPasswordLink;
    @BindView(R.id.sign_up_button)
    Button signUpButton;

    @BindView(R.id.loading_image_login)
    ImageView loadingImage;

    @Override
    protected int getLayoutContentId() {
        return R.layout.activity_login;
    }
    String postLoginActivityString = null;

    AnimationDrawable loadingAnimation;

    @Override
    protected boolean useScrollingContainer()
    {
        return false;
    }
    @Override
    protected boolean useDrawerMenu()
    {
        return false;
    }
    @Override
    protected boolean showContinueButton()
    {
        return false;
    }

    @Override
    protected void setupViews() {
        isRebook = getIntent().getBooleanExtra("rebook_redirect_from_ecar", false);
        postLoginActivityString = getIntent().getStringExtra("extra_post_login_activity");
        guestLogin = postLoginActivityString != null;

        // When the resource flag is false, the background drawable is cleared first and then
        // replaced by the solid action bar color.
        boolean isShowLoginImage = getApplicationContext().getResources().getBoolean(R.bool.isShowLoginImage);
        if(!isShowLoginImage){
            linearBackground.setBackground(null);
            linearBackground.setBackgroundColor(ContextCompat.getColor(getApplicationContext(),R.color.colorActionBar));
        }

        if(postLoginActivityString != null)
        {
            headerText.setText(R.string.sign_in_to_use_feature);
            postLoginActivity = postLoginClasses.get(postLoginActivityString);
        }

        try
        {
            // If the background is not an AnimationDrawable, the cast throws and a static drawable
            // is set instead. loadingAnimation then stays null, so showProgress skips start and
            // stop.
            loadingAnimation = (AnimationDrawable) loadingImage.getBackground();
        }
        catch(java.lang.Exception ex)
        {
            loadingImage.setBackgroundResource(com.cyverio.raltafen.R.drawable.load_01b);
        }

        // Labels longer than 16 characters shrink to 10sp, so a 20-character label is drawn
        // smaller while a 12-character one keeps the layout size.
        if(emailText.getText().length() > 16)
        {
            emailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }

        emailEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailEdit.setNextField(passwordEdit);
        emailEdit.setCustomStyle(getResources().getDrawable(R.drawable.field_background));
        // Pre-fills the email field when the caller passed one.
        if(getIntent().getStringExtra("extra_email")!=null){
            emailEdit.setMainText(getIntent().getStringExtra("extra_email"));
        }

        if(passwordText.getText().length() > 16)
        {
            passwordText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        }

        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordEdit.setCustomStyle(getResources().getDrawable(R.drawable.field_background));
       passwordEdit.getEditTextField().setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // The keyboard's Done key on the password field submits the same way as the
                // button. Returning false leaves the action unconsumed, so the default handling
                // still runs.
                if (id == EditorInfo.IME_ACTION_DONE) {
                    attemptLogin();
                }
                return false;
            }
        });

        signInButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject googObj = new JSONObject();
                try
                {
                    googObj.put("Origin", guestLogin?"Sign In Page (Guest)":"Sign In Page");
                }
                catch(Exception ex){}

                // getCurrentFocus returns null when no view has focus, so the keyboard is hidden
                // only when a focused window token exists.
                View v = getCurrentFocus();
                if (v != null) {
                    ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                attemptLogin();
            }
        });

        forgotPasswordLink.setPaintFlags(forgotPasswordLink.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here the null-focus case is absorbed by the catch instead of being checked
                // first.
                try
                {
                    ((InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                catch(Exception ex){}

                JSONObject googObj = new JSONObject();
                try
                {
                    googObj.put("Origin", guestLogin?"Guest":"Standard");
                }
                catch(Exception ex){}

                // Password reset reuses the email field and the same validateEmail rule as login.
                String email = emailEdit.getMainText().trim();

                if(!validateEmail(email))
                {
                    emailEdit.setError(getString(R.string.error_invalid_email));
                }
                else
                {
                    // The form is swapped for the progress view before the request starts.
                    // onEventForgotPassword swaps it back when the result event arrives.
                    showProgress(true);
                    new ForgotPassword(new ForgotPasswordRequest(email)).execute();
                    getRootView().setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorActionBar));
                }
            }
        });

        signUpButton.setPaintFlags(signUpButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                JSONObject googObj = new JSONObject();
                try
                {
                    googObj.put("Origin", guestLogin?"Sign In Page (Try It Now)":"Sign In Page");
                }
                catch(Exception ex){}
                // Passes the typed email and the same post-login key on to registration, so the
                // guest target carries over.
                Intent inIntent = new Intent(LoginActivity.this, RegisterActivity.class);
                String email = emailEdit.getMainText().trim();
                if(email!=null){
                    inIntent.putExtra("extra_email", email);
                }
                inIntent.putExtra("extra_post_login_activity", postLoginActivityString);

                startActivity(inIntent);

                // In the guest flow this screen is closed after registration starts; otherwise it
                // stays in the back stack.
                if(postLoginActivity != null)
                    finish();
            }
        });

        // The flag is saved before the event is tracked, so "app_installed" is logged only the
        // first time setupViews runs while the preference is unset.
        if(!Utils.getPreference("DID_LOG_INSTALL", false))
        {
            Utils.savePreference("DID_LOG_INSTALL", true);
            TrackingUtil.trackEvent(Log.DEBUG, "app_installed");
        }
    }

    protected void attemptLogin()
    {
        String email = emailEdit.getMainText().trim();
        String password = passwordEdit.getMainText();

        if(!validateEmail(email))
        {
            emailEdit.setError(getString(R.string.error_invalid_email));
        }
        else if(!validatePassword(password))
        {
            passwordEdit.setError(getString(R.string.error_invalid_password));
        }
        else
        {
            showProgress(true);
            LoginManager.getInstance().updateCredentials(email, password);
            LoginManager.getInstance().login(true,true);
        }
    }

    /**
     * Cross-fades between the form and the progress container. The sign-in button stays disabled
     * while progress shows, so a tap cannot start another login until showProgress(false) runs.
     */
    @Override
    public void showProgress(boolean show)
    {
        if(show)
        {
            if(loadingAnimation != null)
            {
                loadingAnimation.start();
            }

            signInButton.setEnabled(false);

            Utils.Animation.fadeOut(loginForm, Utils.Animation.getMediumAnimationDuration());
            Utils.Animation.fadeIn(progressContainer, Utils.Animation.getMediumAnimationDuration());
        }
        else
        {
            if(loadingAnimation != null)
            {
                loadingAnimation.stop();
            }

            signInButton.setEnabled(true);

            Utils.Animation.fadeOut(progressContainer, Utils.Animation.getMediumAnimationDuration());
            Utils.Animation.fadeIn(loginForm, Utils.Animation.getMediumAnimationDuration());
        }
    }

    /**
     * Only checks that '@' and '.' appear somewhere, in any order. "a.b@c" passes, "ab@c" fails.
     * The value is not trimmed here; both callers trim it first.
     */
    protected boolean validateEmail(String email) {
        return email.contains("@") && email.contains(".");
    }

    /**
     * Needs at least six characters, untrimmed, so spaces count toward the length.
     */
    private boolean validatePassword(String password) {
        return password.length() >= 6;
    }

    /**
     * The form is restored first on every outcome. On success in guest mode, the mapped screen
     * starts and this one finishes. A standard login goes to AgreementActivity or MapActivity. A
     * failure shows the event's error in an indefinite snackbar with an OK action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLogin(Login.LoginEvent event){
        showProgress(false);
        JSONObject googObj = new JSONObject();
        Boolean isGuest = false;
        if(event.isSuccessful())
        {
            JSONObject googUser = new JSONObject();
            if(postLoginActivity != null)
            {
                isGuest = true;
                try
                {
                    googUser.put("User Mode", "Guest");
                    googObj.put("Guest Mode", isGuest);
                }
                catch(Exception ex){}

                Intent intent = new Intent(this, postLoginActivity);
                startActivity(intent);

                finish();
            }
            else
            {
                try
                {
                    googUser.put("User Mode", "Standard");
                    googObj.put("Guest Mode", isGuest);
                }
                catch(Exception ex){}

                // The default -1 means the usage-sharing preference was never stored. Only then,
                // and only for a European user, does the agreement screen come first.
                if(Utils.getPreference("pref_sahre_anonymous_app_usage", -1) == -1 && Utils.isEuropeanUser())
                {
                    startActivity(new Intent(this, AgreementActivity.class));
                }
                else
                {

                    // NEW_TASK with CLEAR_TASK starts the map as the root of a fresh task, so the
                    // login screen no longer sits behind it.
                    Intent mapIntent = new Intent(this, MapActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    // The rebooking details are copied one by one from this activity's own intent;
                    // missing string extras pass through as null.
                    if(isRebook){
                        mapIntent.putExtra("rebook_redirect_from_ecar",true);
                        mapIntent.putExtra("extra_confirmation_number",getIntent().getStringExtra("extra_confirmation_number"));
                        mapIntent.putExtra("extra_last_name",getIntent().getStringExtra("extra_last_name"));
                        mapIntent.putExtra("extra_postal_code",getIntent().getStringExtra("extra_postal_code"));
                        mapIntent.putExtra("extra_email",getIntent().getStringExtra("extra_email"));
                        mapIntent.putExtra("rebook_past_trip", getIntent().getBooleanExtra("rebook_past_trip",false));
                    }
                    startActivity(mapIntent);
                }
                // Saved on both branches of the standard path, whether the agreement screen or the
                // map was opened.
                Utils.savePreference("pref_showed_update_dialog", true);
            }
        }
        else
        {
            Utils.UI.showSnackbar(loginForm, event.getErrorMessage(), Snackbar.LENGTH_INDEFINITE, R.string.ok, null);
        }
        try
        {
            googObj.put("Guest Mode", isGuest);
        }
        catch(Exception ex){}
    }

    /**
     * Restores the form, then shows a fixed confirmation on success, or the event's error message
     * with an OK action on failure.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForgotPassword(ForgotPassword.ForgotPasswordEvent event)
    {
        showProgress(false);
        if(event.isSuccessful())
        {
            Utils.UI.showSnackbar(loginForm, R.string.forgot_password_message, Snackbar.LENGTH_INDEFINITE, null);
        }
        else
        {
            Utils.UI.showSnackbar(loginForm, event.getErrorMessage(), Snackbar.LENGTH_INDEFINITE, R.string.ok, null);
        }
    }
}

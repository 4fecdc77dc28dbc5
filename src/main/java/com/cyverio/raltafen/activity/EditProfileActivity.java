/*
 * Profile editing screen built on UserDetailsActivity, which supplies the shared name, email,
 * country and phone fields and membershipRecord. setupViews wires the extra controls, loads
 * honorifics from the LoginManager cache or fetches them, and then starts a login refresh. The
 * login result arrives in onEventLogin, which takes the user record, remembers its email and fills
 * the form. Saving validates the tip and phone, writes the values into the user record, and then
 * either sends ChangeEmail followed by UpdateProfile, or UpdateProfile alone. Every server reply
 * comes back as an EventBus event handled on the main thread, and so does profile deletion, which
 * asks for the password first.
 */
package com.cyverio.raltafen.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.util.Log;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;

import com.cyverio.raltafen.LoginManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.vtod.Honorific;
import com.cyverio.raltafen.model.vtod.MembershipRecord;
import com.cyverio.raltafen.model.vtod.Telephone;
import com.cyverio.raltafen.util.TrackingUtil;
import com.cyverio.raltafen.webservice.ChangeEmail;
import com.cyverio.raltafen.webservice.GetHonorifics;
import com.cyverio.raltafen.webservice.Login;
import com.cyverio.raltafen.webservice.MemberDelete;
import com.cyverio.raltafen.webservice.UpdateProfile;
import com.cyverio.raltafen.webservice.request.ChangeEmailRequest;
import com.cyverio.raltafen.webservice.request.EditProfileRequest;
import com.cyverio.raltafen.webservice.response.GetHonorificsResponse;
import com.cyverio.raltafen.widget.AnnotatedButton;
import com.cyverio.raltafen.widget.AnnotatedEditText;
import com.cyverio.raltafen.widget.DateTimePicker;
import com.google.android.material.snackbar.Snackbar;
import com.raltafen.list.ArrayListAdapter;
import com.raltafen.list.SimpleArrayListAdapter;
import com.raltafen.util.Utils;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.joda.time.LocalDateTime;

public class EditProfileActivity extends UserDetailsActivity {

    @BindView(R.id.activityTitle)
    TextView activityTitle;

    @BindView(R.id.actionText)
    TextView actionText;

    @BindView(R.id.backText)
    TextView backText;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.cta_button1)
    View ctaButton1;

    @BindView(R.id.cta1_icon)
    TextView ctaButton1Icon;

    @BindView(R.id.cta_button2)
    View ctaButton2;

    @BindView(R.id.cta2_icon)
    TextView ctaButton2Icon;

    @BindView(R.id.tripinfo_check)
    SwitchCompat tripInfoCheck;

    @BindView(R.id.promo_check)
    SwitchCompat promoCheck;

    @BindView(R.id.shareinfo_check)
    SwitchCompat shareInfoCheck;

    @BindView(R.id.username)
    TextView username;

    @BindView(R.id.honorific_edit)
    AnnotatedButton honorificEdit;

    @BindView(R.id.birthday_edit)
    AnnotatedButton birthdayEdit;

    @BindView(R.id.tip_edit)
    AnnotatedEditText tipEdit;

    @BindView(R.id.purpose_edit)
    AnnotatedButton purposeEdit;

    @BindView(R.id.linear_share_usage_container)
    LinearLayout linearShareUsageContainer;

    /**
     * Start date offered by the birthday picker. It is set to 1 Jan 1990 at the end of setupViews
     * and replaced by the stored birth date when one exists.
     */
    LocalDateTime displayDate;
    /**
     * Honorific choices for the picker dialog. The list is shared with the LoginManager cache once
     * it has been fetched.
     */
    ArrayList<Honorific> honorifics;
    /**
     * Email as it stood after the last successful login event. updateProfile compares it with the
     * edited email to decide whether ChangeEmail must run first.
     */
    private String previousUserEmail;

    @Override
    protected void setupViews() {
        super.setupViews();

        //setup fonts
        Utils.setToUseRaltaFenFont(ctaButton1Icon);
        Utils.setToUseRaltaFenFont(ctaButton2Icon);
        addSaveableView(honorificEdit);
        addSaveableView(birthdayEdit);
        addSaveableView(purposeEdit);
        addSaveableView(tipEdit);
        setupNextFields();

        emailEdit.setCustomStyle(getResources().getDrawable(R.drawable.edit_text_focus_on));
        firstNameEdit.setCustomStyle(getResources().getDrawable(R.drawable.edit_text_focus_on));
        lastNameEdit.setCustomStyle(getResources().getDrawable(R.drawable.edit_text_focus_on));
        phoneEdit.setCustomStyle(getResources().getDrawable(R.drawable.edit_text_focus_on));
        countryEdit.setCustomStyle(getResources().getDrawable(R.drawable.edit_text_focus_on));

        emailEdit.setEditTextSize(R.dimen.text_small);
        firstNameEdit.setEditTextSize(R.dimen.text_small);
        lastNameEdit.setEditTextSize(R.dimen.text_small);
        countryEdit.setEditTextSize(R.dimen.text_small);
        phoneEdit.setEditTextSize(R.dimen.text_small);
        tipEdit.setEditTextSize(R.dimen.text_small);

        // Uses the cached list when there is one. Otherwise the field shows progress and the list
        // arrives later through onEventGetHonorifics, which also fills the field.
        honorifics = LoginManager.getHonorifics();
        if (honorifics == null) {
            honorificEdit.showProgress(true);
            honorificEdit.setMainText("");
            new GetHonorifics("en-US").execute();
        } else {
            populateHonorificField();
        }

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        }

        backText.setText(getResources().getString(R.string.cancel));
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditProfileActivity.super.onBackPressed();
            }
        });

        if (LoginManager.getInstance().getUserRecord() != null && LoginManager.getInstance().getUserRecord().getFirstName() != null && LoginManager.getInstance().getUserRecord().getLastName() != null) {
            username.setText(LoginManager.getInstance().getUserRecord().getFirstName() + " " + LoginManager.getInstance().getUserRecord().getLastName());
        }

        activityTitle.setText(getResources().getString(R.string.edit_profile));

        birthdayEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (displayDate != null) {
                    displayDate = new LocalDateTime(1990, 1, 1, 0, 0);
                }

                LocalDateTime dob = membershipRecord.getBirthDateTime();
                if (dob != null) {
                    displayDate = dob;
                }

                // The chosen date is not returned here. It comes back as a DateTimeSelectedEvent
                // handled by onEventDateTimeSelected.
                DateTimePicker dateTimePicker = new DateTimePicker(
                        EditProfileActivity.this, displayDate, -1, false);
                dateTimePicker.show(false, false, false);

            }
        });

        tipEdit.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        // A decimal keypad limited to 4 characters still allows values such as "15.5" or "100".
        // The real range check is validateTipAmount on save.
        tipEdit.setMaxLength(4);

        tripInfoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("text_me_trip_info_opt_in", b);
                    // Tracking errors are swallowed so that toggling a switch never fails because
                    // of analytics.
                    TrackingUtil.trackEvent(Log.DEBUG, "changed_subscription_preference", bundle);
                } catch (Exception e) {
                }
            }
        });


        promoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                try {
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("send_me_discounts_opt_in", b);
                    TrackingUtil.trackEvent(Log.DEBUG, "changed_subscription_preference", bundle);
                } catch (Exception e) {
                }
            }
        });

        shareInfoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // Stores 1 or 0. populateFields treats only 1 as on, so the unset default of -1
                // shows as off.
                Utils.savePreference("pref_sahre_anonymous_app_usage", shareInfoCheck.isChecked() ? 1 : 0);
            }
        });

        setupContinueButton();

        //display default date
        displayDate = new LocalDateTime(1990, 1, 1, 0, 0);


        // Progress stays up until onEventLogin, which hides it whether the login succeeded or not.
        showProgress(true, false);
        // Refreshes the user record from the server. The form is populated only from the resulting
        // login event, not here.
        LoginManager.getInstance().login(true, false);

    }

    @Override
    protected void setupNextFields() {
        firstNameEdit.setNextField(lastNameEdit);
        lastNameEdit.setNextField(emailEdit);
        emailEdit.setNextField(phoneEdit);
        // Country and email both move focus to phone, and phone moves on to the tip field.
        countryEdit.setNextField(phoneEdit);
        phoneEdit.setNextField(tipEdit);
    }

    @Override
    protected void populateFields() {

        // The parent fills the shared fields first. The return below covers calls made before
        // onEventLogin has supplied a record.
        super.populateFields();

        if (membershipRecord == null) {
            return;
        }

        LocalDateTime dob = membershipRecord.getBirthDateTime();
        if (dob != null) {
            birthdayEdit.setMainText(Utils.Date.dateToString(dob, Utils.DATE_FORMAT_SHORT));

        }

        tipEdit.setMainText(membershipRecord.getDefaultGratuityPercentage() + "");

        tripInfoCheck.setChecked(membershipRecord.isSubscribeToSms());
        promoCheck.setChecked(membershipRecord.isSubscribeToEmail());
        // The usage-sharing switch is only shown to European users, and only then is it loaded
        // from the stored preference.
        if (!Utils.isEuropeanUser()) {
            linearShareUsageContainer.setVisibility(View.GONE);
        } else {
            shareInfoCheck.setChecked(Utils.getPreference("pref_sahre_anonymous_app_usage", -1) == 1);
        }
    }

    protected void populateHonorificField() {
        if (membershipRecord == null) return;

        // Selects the honorific whose id matches the record. If several match, the last one wins.
        // With no match the field keeps its current text, which is empty after a fetch.
        for (Honorific honorific:honorifics){
            if (membershipRecord.getHonorificId() == honorific.getId()){
                honorificEdit.setMainText(honorific.getTitle());
                honorificEdit.setSelectedId(honorific.getId());
            }
        }

        // The click listener is attached only here, so if the honorific fetch fails the field
        // never opens a picker.
        honorificEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The adapter is built on each click, so it reflects whatever list honorifics
                // holds at that time.
                ArrayListAdapter<Honorific> adapter = new SimpleArrayListAdapter<>(EditProfileActivity.this, honorifics);
                Utils.UI.showPickerDialog(EditProfileActivity.this, adapter,
                        new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                Utils.UI.dismissDialog();
                                Honorific honorific = adapter.getItem(position);
                                honorificEdit.setMainText(honorific.getTitle());
                                honorificEdit.setSelectedId(honorific.getId());
                            }
                        });
            }
        });
    }

    @Override
    protected void setupContinueButton() {

        actionText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TrackingUtil.trackEvent(Log.DEBUG, "clicked_save_profile");
                // Edits are written into the record returned by LoginManager. updateProfile later
                // builds its request from membershipRecord, which onEventLogin took from the same
                // getUserRecord() call.
                final MembershipRecord user = LoginManager.getInstance().getUserRecord();
                if (LoginManager.getInstance().isUserLoggedIn() && performValidation()) {

                    //validate tip amount
                    float gratuity = -1f;
                    // Text that will not parse leaves gratuity at -1, which validateTipAmount then
                    // rejects. "NaN" parses but fails both comparisons, so it is rejected too.
                    try {
                        gratuity = Float.parseFloat(tipEdit.getMainText());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (!validateTipAmount(gratuity)) {
                        tipEdit.setError(getString(R.string.error_tip_amount));
                        return;
                    }

                    user.setDefaultGratuityPercentage(gratuity);
                    user.setFirstName(firstNameEdit.getMainText());
                    user.setLastName(lastNameEdit.getMainText());
                    user.setEmailAddress(emailEdit.getMainText());

                    // An id of -1 keeps the honorific already stored in the record.
                    if (honorificEdit.getSelectedId() != -1) {
                        user.setHonorificId(honorificEdit.getSelectedId());
                    }

                    // "+1" becomes "1". An empty field falls back to the default country code
                    // resource.
                    String countryCode = countryEdit.getMainText().replace("+", "");
                    if (countryCode.length() <= 0) {
                        countryCode = Utils.getString(R.string.country_code_default_submit);
                    }

                    String phone = phoneEdit.getMainText().replace("-", "").trim();

                    // With country code "1" the phone needs 10 digits. For example "415-555-123"
                    // gives "415555123", which has 9 digits and is rejected. Every other code
                    // needs at least 6 digits.
                    if (countryCode.equals("1") && phone.length() < 10) {
                        phoneEdit.setError(getString(R.string.error_invalid_phone));
                        return;
                    } else if (phone.length() < 6) {
                        phoneEdit.setError(getString(R.string.error_invalid_phone));
                        return;
                    }

                    // The first three digits always become the area code. For example "4155551234"
                    // splits into "415" and "5551234", and a 6-digit "123456" splits into "123"
                    // and "456".
                    String areaCode = phone.substring(0, 3);
                    String number = phone.substring(3);

                    user.setTelephone(new Telephone(countryCode, areaCode, number));
                    user.setBirthDate(Utils.Date.stringToDate(birthdayEdit.getMainText(), Utils.DATE_FORMAT_SHORT));
                    user.setSubscribeToSms(tripInfoCheck.isChecked());
                    user.setSubscribeToEmail(promoCheck.isChecked());
                    updateProfile();
                }
            }
        });

        ctaButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                TrackingUtil.trackEvent(Log.DEBUG, "clicked_delete_profile");
                Utils.UI.showEditTextDialog(EditProfileActivity.this, R.string.enter_password_msg,
                        null, 30, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, new Utils.UI.TextEntryListener() {
                            @Override
                            public void onTextEntered(String value) {
                                showProgress(true);
                                // Deletion sends the stored email with the typed password. The
                                // outcome is handled in onEventMemberDelete.
                                new MemberDelete(membershipRecord.getEmailAddress(), value).execute();
                            }
                        });
            }
        });
    }

    protected void updateProfile() {
        if (membershipRecord == null) {
            return;
        }
        showProgress(true);

        // When the email changed since login, ChangeEmail runs first and onEventChangeEmail sends
        // the profile update only if that succeeds. Otherwise the profile update is sent directly.
        if (previousUserEmail != null && membershipRecord.getEmailAddress() != null && !previousUserEmail.equals(membershipRecord.getEmailAddress())) {
            //change email first then update profile with the new email
            long memberId = Long.parseLong(membershipRecord.getMemberId());
            ChangeEmailRequest changeEmailRequest = new ChangeEmailRequest(memberId, membershipRecord.getEmailAddress());
            new ChangeEmail(changeEmailRequest).execute();
        } else {
            EditProfileRequest request = new EditProfileRequest(membershipRecord);
            new UpdateProfile(request).execute();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDateTimeSelected(DateTimePicker.DateTimeSelectedEvent event) {
        // Receives the date picked in the birthday dialog and shows it in the short date format
        // that the save path parses back.
        birthdayEdit.setMainText(Utils.Date.dateToString(event.getResult(), Utils.DATE_FORMAT_SHORT));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventUpdateProfile(UpdateProfile.UpdateProfileEvent event) {

        if (event.isSuccessful()) {
            TrackingUtil.trackEvent(Log.DEBUG, "profile_success");

            showProgress(false);
            // The saved record is persisted locally only after the server has accepted it.
            LoginManager.getInstance().persistUserRecord();

            if (LoginManager.getInstance().getUserRecord().getFirstName() != null && LoginManager.getInstance().getUserRecord().getLastName() != null) {
                username.setText(LoginManager.getInstance().getUserRecord().getFirstName() + " " + LoginManager.getInstance().getUserRecord().getLastName());
            }
            Utils.UI.showSnackbar(getRootView(), R.string.profile_saved, Snackbar.LENGTH_SHORT, null);

        } else {

            // Retry runs updateProfile again, which repeats the email comparison and so may send
            // ChangeEmail again.
            showError(R.string.error_saving_profile, event.getErrorMessage(), R.string.retry, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    updateProfile();
                }
            });
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMemberDelete(MemberDelete.MemberDeleteEvent event) {

        if (event.isSuccessful()) {
            TrackingUtil.trackEvent(Log.DEBUG, "profile_deleted", null);

            // LoginActivity starts at once. The progress hide and the logout run 3 seconds later
            // on the main looper, even after CLEAR_TASK has removed this screen.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    showProgress(false);
                    LoginManager.getInstance().logout();
                }
            }, 3000);

            Intent intent = new Intent(this, LoginActivity.class);
            // NEW_TASK with CLEAR_TASK makes LoginActivity the root of a fresh task, so Back
            // cannot return to the deleted profile.
            startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        } else {

            showError(R.string.error_deleting_profile, event.getErrorMessage());
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventGetHonorifics(GetHonorifics.GetHonorificsEvent event) {

        // Progress stops even on failure. In that case the field stays empty with no picker
        // attached.
        honorificEdit.showProgress(false);

        if (event.isSuccessful()){

            GetHonorificsResponse response = (GetHonorificsResponse) event.getResponseData();
            honorifics = response.getHonorifics();
            // Cached so later visits skip the fetch.
            LoginManager.setHonorifics(honorifics);
            populateHonorificField();

        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLogin(Login.LoginEvent event) {
        if (event.isSuccessful()) {
            membershipRecord = LoginManager.getInstance().getUserRecord();
            // Records the baseline email before any edits, for the change check in updateProfile.
            previousUserEmail = membershipRecord.getEmailAddress();
            populateFields();
            if (honorifics != null) {
                populateHonorificField();
            }
        }

        showProgress(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventChangeEmail(ChangeEmail.ChangeEmailEvent event) {

        // Second step of an email change: the profile update goes out only after the new email has
        // been accepted.
        if (event.isSuccessful()) {
            // update profile
            EditProfileRequest request = new EditProfileRequest(membershipRecord);
            new UpdateProfile(request).execute();
        } else {
            showError(R.string.error_change_email, event.getErrorMessage());
        }
    }



    @Override
    protected boolean showContinueButton() {
        return false;
    }

    @Override
    protected int getLayoutContentId() {
        return R.layout.activity_edit_profile;
    }

    @Override
    protected boolean useScrollingContainer() {
        return false;
    }

    /**
     * Accepts 0 to 100 inclusive. For example 15 passes, while 100.5 and the -1 parse-failure
     * value fail.
     */
    protected boolean validateTipAmount(float gratuity) {
        if (gratuity >= 0f & gratuity <= 100f) {
            return true;
        }
        return false;
    }
}

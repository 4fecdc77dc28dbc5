/*
 * Runs a three-page account sign-up: page one takes email and password, page two takes name and
 * phone, and page three shows the consent checkboxes and the terms agreement. The current page is
 * held only in the visibility of signUpLayout1 to signUpLayout3. continueButtonPressed and
 * onBackPressed both branch on those visibilities, and addDots redraws the page indicator to
 * match. The last page builds a MembershipRecord and sends a MemberCreate request; its result
 * arrives on the main thread in onEventMemberCreate. Error code 7016 offers a ForgotPassword
 * request, whose result is handled in onEventForgotPassword. On success the new member is stored
 * in LoginManager and the user moves on to a post-login activity or to the map.
 */
package com.cyverio.raltafen.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputType;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import butterknife.BindView;

import com.google.android.material.snackbar.Snackbar;
import com.cyverio.raltafen.LoginManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.listener.SpannableLinkListener;
import com.cyverio.raltafen.model.vtod.MembershipRecord;
import com.cyverio.raltafen.model.vtod.Telephone;
import com.cyverio.raltafen.util.TrackingUtil;
import com.cyverio.raltafen.util.UIUtil;
import com.cyverio.raltafen.webservice.ForgotPassword;
import com.cyverio.raltafen.webservice.MemberCreate;
import com.cyverio.raltafen.webservice.request.ForgotPasswordRequest;
import com.cyverio.raltafen.webservice.request.MemberCreateRequest;
import com.cyverio.raltafen.widget.AnnotatedEditText;
import com.raltafen.util.AppVarianceUtil;
import com.raltafen.util.Utils;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * emailEdit, firstNameEdit, lastNameEdit, phoneEdit, countryEdit, the continue-button helpers and
 * the base performValidation are inherited. This class adds the password fields and the paging.
 */
public class RegisterActivity extends UserDetailsActivity {

	@BindView(R.id.root_view)
	DrawerLayout rootView;
	@BindView(R.id.header_text) TextView headerText;
	@BindView(R.id.email_text) TextView emailText;
	@BindView(R.id.password_text) TextView passwordText;
	@BindView(R.id.password_edit) AnnotatedEditText passwordEdit;
	@BindView(R.id.confirm_text) TextView confirmText;
	@BindView(R.id.password_confirm) AnnotatedEditText confirmPasswordEdit;
	@BindView(R.id.terms_of_service) TextView termsOfService;
	@BindView(R.id.loginButton) Button loginButton;
	@BindView(R.id.linear_background)
	LinearLayout linearBackground;

	// Sign-up page layouts
	@BindView(R.id.sign_up_1) LinearLayout signUpLayout1;
	@BindView(R.id.sign_up_2)
	LinearLayout signUpLayout2;
	@BindView(R.id.agreement_layout)
	LinearLayout agreementLayout;
	@BindView(R.id.sign_up_3)
	LinearLayout signUpLayout3;

	@BindView(R.id.layoutDots)
	LinearLayout dotsLayout;
	/**
	 * Rebuilt from scratch by every addDots call and always holds three entries, one per sign-up
	 * page.
	 */
	private TextView[] dots;
	@BindView(R.id.share_text) TextView shareText;
	@BindView(R.id.agreement_text) TextView agreementText;
	@BindView(R.id.agreemet_check)
	CheckBox agreemetCheck;
	@BindView(R.id.share_check)
	CheckBox shareCheck;

	@BindView(R.id.tripinfo_check)
	CheckBox tripInfoCheck;
	@BindView(R.id.promo_check)
	CheckBox promoCheck;
	@BindView(R.id.share_checkbox_container)
	LinearLayout shareCheckboxContainer;

	/**
	 * True exactly when the launching intent carried extra_post_login_activity. In this class it
	 * only chooses tracking labels.
	 */
	boolean guestLogin;
	MembershipRecord membershipRecord;
	/**
	 * Stays null if the extra was absent or the key is not in LoginActivity.postLoginClasses. In
	 * that case a successful sign-up goes to MapActivity instead.
	 */
	Class postLoginActivity;

	String postLoginActivityString = null;

	@Override
	protected int getLayoutContentId() {
		return R.layout.activity_register;
	}

	@Override
	protected boolean useDrawerMenu() {
		return false;
	}

	@Override
	protected void setupViews() {
		setupHeaderText();
		super.setupViews();

		// The flow always opens on page one, so the first dot is highlighted.
		addDots(0);

		// RaltaFen builds always use the login background image. Other builds keep the
		// layout's background unless isShowLoginImage is false, in which case the image is removed
		// and the root takes the action-bar colour.
		if (AppVarianceUtil.isRaltaFen()) {
			linearBackground.setBackground(getResources().getDrawable(R.drawable.login_screen_bg));
			rootView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorActionBar));
		} else {
			if (!getApplicationContext().getResources().getBoolean(R.bool.isShowLoginImage)) {
				linearBackground.setBackground(null);
				rootView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorActionBar));
			}
		}

        postLoginActivityString = getIntent().getStringExtra("extra_post_login_activity");
        guestLogin = postLoginActivityString != null;

		if (postLoginActivityString != null) {
			postLoginActivity = LoginActivity.postLoginClasses.get(postLoginActivityString);
		}

		// Labels longer than 16 characters are shrunk to 10sp so they fit. A 17-character label
		// shrinks; a 16-character one keeps its size.
		if (emailText.getText().length() > 16)
			emailText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		if (passwordText.getText().length() > 16)
			passwordText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
		if (confirmText.getText().length() > 16)
			confirmText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);

		// The password variation hides the typed characters in both password fields.
		passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		confirmPasswordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);

		passwordEdit.setCustomStyle(getResources().getDrawable(R.drawable.field_background));
        confirmPasswordEdit.setCustomStyle(getResources().getDrawable(R.drawable.field_background));

        // Prefills the address when the launching intent supplied extra_email. This is the same
        // key the login button below uses when it opens LoginActivity.
        if (getIntent().getStringExtra("extra_email") != null) {
			this.emailEdit.setMainText(getIntent().getStringExtra("extra_email"));
		}

		addSaveableView(passwordEdit);
		addSaveableView(confirmPasswordEdit);

		setupNextFields();

		JSONObject properties = new JSONObject();
        JSONObject superProps = new JSONObject();
        try { properties.put("User Mode", guestLogin ? "Guest" : "Standard"); } catch (Exception ex) {}
        try { superProps.put("Guest Mode", false); } catch (Exception ex) {}
        try { new JSONObject().put("Culture Code", Locale.getDefault().toString().replace("_", "-")); } catch (Exception ex) {}

		loginButton.setPaintFlags(loginButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		loginButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				JSONObject properties = new JSONObject();
				JSONObject superProps = new JSONObject();
				try { properties.put("User Mode", "Landing Page"); } catch (Exception ex) {}
				try { superProps.put("Guest Mode", false); } catch (Exception ex) {}

				Intent intent = new Intent(RegisterActivity.this, LoginActivity.class);
				// The typed address is trimmed and passed on under extra_email, so the login
				// screen receives what was entered here.
				String username = emailEdit.getMainText().trim();
				if (username != null) {
					intent.putExtra("extra_email", username);
				}
				startActivity(intent);
			}
		});
		termsOfService.setMovementMethod(LinkMovementMethod.getInstance());
		termsOfService.setLinkTextColor(Utils.UI.getColor(R.attr.textColorPrimary));

		// European users see the consent container with both boxes unchecked from the start. For
		// other users the layout's defaults stand until page three resets them.
		if(Utils.isEuropeanUser()){
			shareCheckboxContainer.setVisibility(View.VISIBLE);
			tripInfoCheck.setChecked(false);
			promoCheck.setChecked(false);
		}

		// Records a tracking event each time the trip-notification box changes, including when the
		// code itself calls setChecked with a different value.
		tripInfoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("value", isChecked);
				TrackingUtil.trackEvent(Log.DEBUG, "checked_box_trip_notifications");
			}
		});

		promoCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				Bundle bundle = new Bundle();
				bundle.putBoolean("value", isChecked);
				TrackingUtil.trackEvent(Log.DEBUG, "checked_box_promotions");
			}
		});

		// The short app name is put into the agreement sentence before the link phrases are
		// searched for in it.
		String agreementString = String.format(getResources().getString(R.string.agree_app_privacy_terms), getResources().getString(R.string.app_name_short));
		SpannableString agreementSpanString = new SpannableString(agreementString);

		// The calls are nested and take effect from the inside out. The privacy-policy phrase is
		// turned into a link, given font style 1 and coloured. Then the terms-of-service phrase is
		// turned into a link and given font style 1. The next statement colours it. A tap on each
		// phrase runs spannableLinkListener or termsOfServiceLinkListener.
		agreementSpanString = UIUtil.getSpannableFontStyleText(this, UIUtil.getLinkedSpannableString(this, UIUtil.getSpannableColorText(this, UIUtil.getSpannableFontStyleText(this, UIUtil.getLinkedSpannableString(this, agreementSpanString, R.string.agree_app_privacy_policy_text, getString(R.string.TERMS_URL), spannableLinkListener), getString(R.string.agree_app_privacy_policy_text), 1), getString(R.string.agree_app_privacy_policy_text), R.color.links_color), R.string.agree_app_terms_of_service_text,
				getString(R.string.TERMS_URL), termsOfServiceLinkListener),
				getString(R.string.agree_app_terms_of_service_text), 1);
		agreementSpanString = UIUtil.getSpannableColorText(this, agreementSpanString, getString(R.string.agree_app_terms_of_service_text), R.color.links_color);

		agreementText.setText(agreementSpanString);
		// Without LinkMovementMethod the clickable spans would not receive taps.
		agreementText.setMovementMethod(LinkMovementMethod.getInstance());
	}

	@Override
	protected void setupNextFields() {
		// Email leads to password, and password leads to confirm. The confirm field has no next
		// field; instead its keyboard action submits the page.
		emailEdit.setNextField(passwordEdit);
		passwordEdit.setNextField(confirmPasswordEdit);
		confirmPasswordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Done, Next and Go all act like pressing continue. Any other action returns false
				// and is left to the default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_NEXT || actionId == EditorInfo.IME_ACTION_GO) {
					continueButtonPressed();
					return true;
				}
				return false;
			}
		});

		// Both the last-name and country fields lead to the phone field.
		firstNameEdit.setNextField(lastNameEdit);
		lastNameEdit.setNextField(phoneEdit);

		countryEdit.setNextField(phoneEdit);
	}

	@Override
	protected void setupContinueButton() {
		// Unchecking while page three is showing disables Create Profile. Any other change enables
		// the button, whether checking the box or unchecking it on an earlier page.
		agreemetCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (!isChecked && signUpLayout3.getVisibility() == View.VISIBLE) {
					setContinueButton(R.string.create_profile_button, 4);
					setContinueButtonEnabled(false);
				} else {
					setContinueButton(R.string.create_profile_button, 1);
					setContinueButtonEnabled(true);
				}
				Bundle bundle = new Bundle();
				bundle.putBoolean("value", isChecked);
				TrackingUtil.trackEvent(Log.DEBUG, "checked_box_terms", bundle);
			}
		});

		// Initial state for page one: a plain, enabled Continue button.
		setContinueButton(R.string.continue_button, 1);
		setContinueButtonEnabled(true);
		setContinueClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				continueButtonPressed();
			}
		});
	}

	/**
	 * Chooses the step by which page layout is visible. If none is visible, nothing happens.
	 */
	private void continueButtonPressed() {
		if (signUpLayout1.getVisibility() == View.VISIBLE) {
			firstPageOfSignUp();
		} else if (signUpLayout2.getVisibility() == View.VISIBLE) {
			secondPageOfSignUp();
		} else if (signUpLayout3.getVisibility() == View.VISIBLE) {
			thirdPageOfSignUp();
		}
	}

	/**
	 * Moves to page two only if email, password and confirmation all pass.
	 */
	protected void firstPageOfSignUp() {
		if (validateFirstPage()) {
			signUpLayout1.setVisibility(View.GONE);
			addDots(1);
			headerText.setText(Utils.getString(R.string.register_page_2_top_text));
			signUpLayout2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Every time page three is entered, the checkboxes are reset. Non-European users get trip and
	 * promo updates checked and the container hidden; European users get all boxes unchecked.
	 * Setting a box to a different state fires its tracking listener.
	 */
	protected void secondPageOfSignUp() {
		if (validateSecondPage()) {
			signUpLayout2.setVisibility(View.GONE);
			addDots(2);

			headerText.setText(Utils.getString(R.string.register_page_3_top_text));

			signUpLayout3.setVisibility(View.VISIBLE);

			// The button stays disabled until the agreement box is checked. Unchecking the
			// agreement below also runs its listener while page three is visible, which keeps the
			// button disabled.
			agreementLayout.setVisibility(View.VISIBLE);
			setContinueButton(R.string.create_profile_button, 4);
			setContinueButtonEnabled(false);

			if(Utils.isEuropeanUser()) {
				shareCheckboxContainer.setVisibility(View.VISIBLE);
				shareCheck.setChecked(false);
				tripInfoCheck.setChecked(false);
				promoCheck.setChecked(false);
			}
			else {
				shareCheckboxContainer.setVisibility(View.GONE);
				shareCheck.setChecked(false);
				tripInfoCheck.setChecked(true);
				promoCheck.setChecked(true);
			}
			agreemetCheck.setChecked(false);

			// Hides the keyboard; any failure here is ignored so the page change still stands.
			try {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(shareText.getWindowToken(), 0);
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Runs even though pages one and two were already checked, because performValidation repeats
	 * the password and inherited checks before anything is sent.
	 */
	protected void thirdPageOfSignUp() {
		TrackingUtil.trackEvent("clicked_create_profile");
		JSONObject superProps = new JSONObject();
		try { superProps.put("Origin", guestLogin ? "Sign Up Page (Guest)" : "Sign Up Page"); } catch (Exception ex) {}

		View currentFocus = getCurrentFocus();
		if (currentFocus != null) {
			InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(currentFocus.getWindowToken(), 0);
		}

		if (!performValidation()) {
			return;
		}

		membershipRecord = new MembershipRecord();
		membershipRecord.setHonorificId(0);
		membershipRecord.setFirstName(firstNameEdit.getMainText());
		membershipRecord.setLastName(lastNameEdit.getMainText());
		membershipRecord.setEmailAddress(emailEdit.getMainText().trim());

		// The plus sign is stripped, so "+44" becomes "44". An empty field falls back to the
		// country_code_default_submit string.
		String countryCode = countryEdit.getMainText().replace("+", "");
		if(countryCode.length() <= 0){
			countryCode = Utils.getString(R.string.country_code_default_submit);
		}
		// Dashes are removed, so "555-123-4567" is stored as "5551234567".
		String phoneNumber = phoneEdit.getMainText().replace("-", "").trim();
		String subPart1 = "";
		String subPart2 = "";

		try{
			subPart1 = phoneNumber.substring(0,3);
		}
		catch (Exception ex){

		}
		try{
			subPart2 = phoneNumber.substring(3);
		}
		catch (Exception ex){

		}

		membershipRecord.setTelephone(new Telephone(countryCode, "", phoneNumber));

		// The SMS flag follows the trip-information box and the email flag follows the promotions
		// box.
		membershipRecord.setSubscribeToSms(tripInfoCheck.isChecked());
		membershipRecord.setSubscribeToEmail(promoCheck.isChecked());


		// Every new member starts with an 18 percent default gratuity.
		membershipRecord.setDefaultGratuityPercentage(18);

		submitRegistration();
	}

	/**
	 * Also used by the retry action. It resends the same membershipRecord together with the
	 * current password field text.
	 */
	protected void submitRegistration() {
		rootView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
		showProgress(true);
		new MemberCreate(new MemberCreateRequest(membershipRecord, passwordEdit.getMainText())).execute();
	}

	/**
	 * Checks run in order and stop at the first failure, so only one field shows an error at a
	 * time.
	 */
	protected boolean validateFirstPage() {
		if (!preformValidationEmail()) {
			emailEdit.setError(getString(R.string.error_invalid_email));
			return false;
		} else if (!validatePassword(passwordEdit.getMainText())) {
			passwordEdit.setError(getString(R.string.error_invalid_password));
			return false;
		} else if (!passwordEdit.getMainText().equals(confirmPasswordEdit.getMainText())) {
			confirmPasswordEdit.setError(getString(R.string.error_passwords_match));
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Name, then last name, then phone; the first check that fails stops the move to page three.
	 */
	protected boolean validateSecondPage() {
		if (!preformValidationFirstName()) {
			return false;
		} else if (!preformValidationLastName()) {
			return false;
		} else if (!preformValidationPhone()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * The password checks run before the inherited checks, so a password error is reported ahead
	 * of any other field error.
	 */
	@Override
	protected boolean performValidation() {

		if(passwordEdit != null) {
			if (!validatePassword(passwordEdit.getMainText())) {
				passwordEdit.setError(getString(R.string.error_invalid_password));
				return false;
			} else if (!passwordEdit.getMainText().equals(confirmPasswordEdit.getMainText())) {
				confirmPasswordEdit.setError(getString(R.string.error_passwords_match));
				return false;
			}
		}

		return super.performValidation();
	}

	/**
	 * Opens the privacy-policy link in whatever app handles ACTION_VIEW for the URL and records
	 * the click.
	 */
	SpannableLinkListener spannableLinkListener = new SpannableLinkListener() {
		@Override
		public void onLinkClick(String url) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			TrackingUtil.trackEvent(Log.DEBUG, "clicked_privacy_policy");
		}
	};

	SpannableLinkListener termsOfServiceLinkListener = new SpannableLinkListener() {
		@Override
		public void onLinkClick(String url) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			TrackingUtil.trackEvent(Log.DEBUG, "clicked_terms_of_service");
		}
	};

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventMemberCreate(MemberCreate.MemberCreateEvent memberCreateEvent) {
		if (memberCreateEvent.isSuccessful()) {
			// The sharing choice is saved as 1 or 0 only after a successful create, under the key
			// exactly as spelled here.
			Utils.savePreference("pref_sahre_anonymous_app_usage", shareCheck.isChecked() ? 1 : 0);

			rootView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
			showProgress(false);

			// The server-assigned member id is copied into the local record before it is handed to
			// LoginManager.
			membershipRecord.setMemberId("" + memberCreateEvent.getResponseData().getMemberId());
			LoginManager.getInstance().setUserRecord(membershipRecord);
			LoginManager.getInstance().updateCredentials(emailEdit.getMainText().trim(), passwordEdit.getMainText());

			JSONObject properties = new JSONObject();
			JSONObject superProps = new JSONObject();
			boolean guestMode;
			// For a guest, the requested activity is opened and this one finishes. Otherwise the
			// map opens in a cleared task, which removes this screen and any screens behind it.
			if (postLoginActivity != null) {
				guestMode = true; try { properties.put("User Mode", "Guest"); } catch (Exception ex) {}
				startActivity(new Intent(this, postLoginActivity));
				finish();
			} else {
				guestMode = false; try { properties.put("User Mode", "Standard"); } catch (Exception ex) {}
				startActivity(new Intent(this, MapActivity.class).addFlags(
						Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
				));
			}
			try { superProps.put("Guest Mode", guestMode); } catch (Exception ex) {}
		} else if (memberCreateEvent.getErrorCode() == 7016) {
			showError(R.string.error_registering, getString(R.string.error_registering_email), R.string.send, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					showProgress(true);
					new ForgotPassword(new ForgotPasswordRequest(membershipRecord.getEmailAddress())).execute();
				}
			});
		} else {
			showError(R.string.error_registering, memberCreateEvent.getErrorMessage(), R.string.retry, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					submitRegistration();
				}
			});
		}
	}

	/**
	 * Runs after the reset request that the 7016 error dialog started.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventForgotPassword(ForgotPassword.ForgotPasswordEvent forgotPasswordEvent) {
		showProgress(false);

		if (forgotPasswordEvent.isSuccessful()) {
			rootView.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorActionBar));
			// On success an indefinite snackbar stays up until its action is tapped, which
			// finishes this activity. On failure the server's message is shown with a plain OK
			// action.
			Utils.UI.showSnackbar(getRootView(), R.string.forgot_password_message, Snackbar.LENGTH_INDEFINITE, new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					finish();
				}
			});
		} else {
			Utils.UI.showSnackbar(getRootView(), forgotPasswordEvent.getErrorMessage(), Snackbar.LENGTH_INDEFINITE, R.string.ok, null);
		}
	}

	protected void setupHeaderText() {
		headerText.setText(R.string.register_page_1_top_text, TextView.BufferType.SPANNABLE);
	}

	/**
	 * currentPage must be 0, 1 or 2, since the dots array always has three entries. Only the first
	 * colour of each colour array is used; for example, addDots(1) colours the middle dot with the
	 * active colour.
	 */
	private void addDots(int currentPage){
		dots = new TextView[3];
		int[] activeDots = getResources().getIntArray(R.array.array_dot_active);
		int[] inactiveDots = getResources().getIntArray(R.array.array_dot_inactive);
		dotsLayout.removeAllViews();
		for (int i =0; i<dots.length; i++) {
			dots[i] = new TextView(this);
			// The HTML entity renders as a bullet character at 35sp.
			dots[i].setText(Html.fromHtml("&#8226;"));
			dots[i].setTextSize(35);
			dots[i].setTextColor(inactiveDots[0]);
			dotsLayout.addView(dots[i]);
		}
		if(dots.length>0)
			dots[currentPage].setTextColor(activeDots[0]);
	}

	/**
	 * Back steps one page at a time. Leaving page three restores the enabled Continue button; the
	 * checkbox choices are kept but are reset when page three is entered again. Back from page one
	 * leaves the activity.
	 */
	@Override
	public void onBackPressed() {
		if (signUpLayout2.getVisibility() == View.VISIBLE) {
			agreementLayout.setVisibility(View.GONE);
			signUpLayout2.setVisibility(View.GONE);
			signUpLayout1.setVisibility(View.VISIBLE);
			headerText.setText(getString(R.string.register_page_1_top_text));
			addDots(0);
		} else if (signUpLayout3.getVisibility() == View.VISIBLE) {
			setContinueButton(R.string.continue_button, 1);
			setContinueButtonEnabled(true);
			agreementLayout.setVisibility(View.GONE);
			signUpLayout3.setVisibility(View.GONE);
			signUpLayout2.setVisibility(View.VISIBLE);
			headerText.setText(getString(R.string.register_page_2_top_text));
			addDots(1);
		} else {
			super.onBackPressed();
		}
	}
}

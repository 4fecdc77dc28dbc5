/*
 * Shows the passenger contact form as an AlertDialog on top of an otherwise bare activity and
 * stores the result in the shared booking context. initializeProperties picks the context from
 * BookingManager: the editing context when "extra_edit_mode" is set, otherwise the new-booking
 * context. populateFields fills the activity's own bound views and reads the instruction-only
 * flag, and setupViews then builds the dialog. The dialog inflates its own copies of the views and
 * fills them from the same context. Its OK button validates, builds a new BookingPassenger, stores
 * it on the context, sets result 1003 and finishes; Cancel and Back just finish.
 */
package com.cyverio.raltafen.activity;

import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;

import butterknife.BindView;

import com.cyverio.raltafen.BookingManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.Reservation;
import com.cyverio.raltafen.model.bookingcontext.BookingPassenger;
import com.cyverio.raltafen.model.vtod.Telephone;
import com.cyverio.raltafen.util.TrackingUtil;
import com.cyverio.raltafen.widget.AnnotatedEditText;
import com.raltafen.util.Utils;

public class PassengerDetailsDialogActivity extends UserDetailsActivity {
    /**
     * Read from the intent in initializeProperties; when true the dialog disables immutable
     * fields, cannot be cancelled, and flags changes on the context.
     */
    boolean isEditMode;
    boolean isCharter;
    boolean isAroundTown;
    /**
     * Set from "extra_edit_instruction" in populateFields; when true only the special-instructions
     * box is meant to be shown and OK skips contact validation.
     */
    boolean isInstuctionInEditMode = false;

    /**
     * These bound views come from the activity layout; the dialog inflates separate views with the
     * same ids, and its save path reads only those.
     */
    @BindView(R.id.details_edit)
    EditText detailsEdit;
    @BindView(R.id.details_edit_container)
    LinearLayout detailsEditContainer;

    @BindView(R.id.contact_details_container)
    LinearLayout contactDetailsContainer;

    @BindView(R.id.passenger_details_cancel)
    Button passengerDetailsCancel;

    @BindView(R.id.passenger_details_ok)
    Button passengerDetailsOk;


    @Override
    protected int getLayoutContentId() {
        // The activity layout; the visible form is the dialog built in showContactDetailsDialog.
        return R.layout.activity_passenger_details_dialog;
    }

    @Override
    protected boolean showContinueButton() {
        return false;
    }

    @Override
    protected boolean registerForEvents() {
        return false;
    }

    @Override
    protected boolean useScrollingContainer() {
        return false;
    }

    @Override
    protected boolean useDrawerMenu() {
        return false;
    }

    @Override
    protected void setupViews() {
        // Base setup runs first, so the dialog is built only after the inherited views are set up.
        super.setupViews();
        showContactDetailsDialog();
    }

    private void showContactDetailsDialog() {
        final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
        // The root is passed only so layout params resolve; attachToRoot is false because
        // alertDialog.setView attaches the view later.
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_passenger_details, getRootView(), false);
        // Asks for the soft keyboard to open when the dialog window takes focus.
        alertDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        // These locals shadow the bound fields of the same names; every later step in this method
        // works on the dialog's copies.
        AnnotatedEditText firstNameEdit =  dialogView.findViewById(R.id.firstName_edit);
        AnnotatedEditText lastNameEdit =  dialogView.findViewById(R.id.lastName_edit);
        AnnotatedEditText phoneEdit =  dialogView.findViewById(R.id.phone_edit);
        AnnotatedEditText emailEdit =  dialogView.findViewById(R.id.email_edit);
        AnnotatedEditText countryEdit =  dialogView.findViewById(R.id.country_edit);
        EditText detailsEdit = dialogView.findViewById(R.id.details_edit);
        Button cancel = dialogView.findViewById(R.id.passenger_details_cancel);
        Button ok = dialogView.findViewById(R.id.passenger_details_ok);
        LinearLayout contactDetailsContainer = (LinearLayout) dialogView.findViewById(R.id.contact_details_container);
        LinearLayout detailsEditContainer = (LinearLayout) dialogView.findViewById(R.id.details_edit_container);
        // The instructions box starts hidden; only the edit-mode branch below can show it, so
        // outside edit mode the dialog always shows the contact fields.
        detailsEditContainer.setVisibility(View.GONE);

        firstNameEdit.setCustomStyle(getResources().getDrawable(R.drawable.field_background));
        lastNameEdit.setCustomStyle(getResources().getDrawable(R.drawable.field_background));
        phoneEdit.setCustomStyle(getResources().getDrawable(R.drawable.field_background));
        emailEdit.setCustomStyle(getResources().getDrawable(R.drawable.field_background));
        countryEdit.setCustomStyle(getResources().getDrawable(R.drawable.field_background));

        // Keyboard "next" order is first name, last name, email, then phone; the country field
        // also moves on to phone.
        firstNameEdit.setNextField(lastNameEdit);
        lastNameEdit.setNextField(emailEdit);
        emailEdit.setNextField(phoneEdit);
        countryEdit.setNextField(phoneEdit);

        if (isEditMode) {
            setContinueButton(R.string.update, 2);
            Reservation reservation = BookingManager.getInstance().getEditingReservation();

            // Each check asks the reservation whether that field may still be changed; immutable
            // ones are disabled rather than hidden.
            if(!reservation.getPassenger().isFieldMutable("FirstName")) {
                firstNameEdit.setEnabled(false);
            }
            if(!reservation.getPassenger().isFieldMutable("LastName")) {
                lastNameEdit.setEnabled(false);
            }
            if(!reservation.getPassenger().getCommunicationSettings()
                    .isFieldMutable("EmailAddress")) {
                emailEdit.setEnabled(false);
                // Keeps the disabled email field at full opacity.
                emailEdit.setAlpha(1);
            }
            if(!reservation.getPassenger().getCommunicationSettings().isFieldMutable("ContactPhoneNumberPrefix")) {
                countryEdit.setEnabled(false);
            }
            if(!reservation.getPassenger().getCommunicationSettings().isFieldMutable("ContactPhoneNumber")) {
                phoneEdit.setEnabled(false);
            }
            // The else-if checks the dropoff address only when the pickup address is null or its
            // Comments field is mutable.
            if(reservation.getFirstSegment().getPickupLocation().getAddress() !=null && !reservation.getFirstSegment().getPickupLocation().getAddress().isFieldMutable("Comments")) {
                detailsEdit.setEnabled(false);
            } else if(reservation.getFirstSegment().getDropoffLocation().getAddress() !=null && !reservation.getFirstSegment().getDropoffLocation().getAddress().isFieldMutable("Comments")) {
                detailsEdit.setEnabled(false);
            }

            // edit instruction option
            if (isInstuctionInEditMode) {
                contactDetailsContainer.setVisibility(View.GONE);
                detailsEditContainer.setVisibility(View.VISIBLE);
            } else {
                contactDetailsContainer.setVisibility(View.VISIBLE);
                detailsEditContainer.setVisibility(View.GONE);
            }
        }

        // Fills the dialog from the context's passenger; with no context or no passenger the
        // fields stay empty.
        if (bookingContext != null){
            BookingPassenger  passenger = bookingContext.getPassenger();
            if (passenger != null){
                emailEdit.setMainText(passenger.getEmailAddress());
                firstNameEdit.setMainText(passenger.getGivenName());
                lastNameEdit.setMainText(passenger.getSurName());
                detailsEdit.setText(passenger.getSpecialInstructions());
                // The stored access code has no "+", so one is added for display; the save path
                // strips it again.
                countryEdit.setMainText("+" + passenger.getTelephone().getCountryAccessCode());

                // For an international code the phone field shows the area/city code and number
                // joined; otherwise it shows the passenger's single phone number.
                if (Utils.isInternationalCountryCode(countryEdit.getMainText()))
                    phoneEdit.setMainText(passenger.getTelephone().getAreaCityCode() + passenger.getTelephone().getPhoneNumber());
                else
                    phoneEdit.setMainText(passenger.getPhoneNumber());
            }
        }

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the activity finishes, so its window is released
                // before the activity goes away.
                alertDialog.dismiss();
                finish();
                overridePendingTransition(0,R.anim.custom_slide_down_out);

            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In instruction-only mode the contact fields are hidden, so validation is skipped
                // entirely.
                if (!isInstuctionInEditMode) {
                    // Reapplies the default field background to all five fields before validating
                    // again.
                    firstNameEdit.setCustomStyle(getResources().getDrawable(R.drawable.field_background));
                    lastNameEdit.setCustomStyle(getResources().getDrawable(R.drawable.field_background));
                    phoneEdit.setCustomStyle(getResources().getDrawable(R.drawable.field_background));
                    emailEdit.setCustomStyle(getResources().getDrawable(R.drawable.field_background));
                    countryEdit.setCustomStyle(getResources().getDrawable(R.drawable.field_background));
                    boolean isValid = performValidation(firstNameEdit, lastNameEdit, emailEdit, countryEdit, phoneEdit);
                    // performValidation returns true when every check passed, so a false result
                    // stops the save and leaves the dialog open with the error shown.
                    if(!isValid) {
                        return;
                    }
                }

                // save
                BookingPassenger passenger = new BookingPassenger();
                // A new passenger is built from every dialog field, including hidden contact
                // fields, and replaces the stored one.
                passenger.setGivenName(firstNameEdit.getMainText());
                passenger.setSurName(lastNameEdit.getMainText());
                passenger.setEmailAddress(emailEdit.getMainText());
                // keep the passenger's own disability flag when the itinerary has no accessibility and they differ
                if (!bookingContext.getItinerary().isAccessibility()
                        && bookingContext.getItinerary().isAccessibility() != bookingContext.getPassenger().getDisability()) {
                    // The result is true if either flag is true: itinerary false and passenger
                    // true keeps true here; itinerary false and passenger false gives false below;
                    // itinerary true always gives true below.
                    passenger.setDisability(bookingContext.getPassenger().getDisability());
                }
                else
                    passenger.setDisability(bookingContext.getItinerary().isAccessibility());


                // Strips "+" from the country code and dashes from the number, e.g. "+1" and
                // "555-123-4567" become "1" and "5551234567"; the middle argument is null.
                passenger.setTelephone(new Telephone(countryEdit.getMainText().replace("+", ""), null, phoneEdit.getMainText().replace("-", "")));
                passenger.setSpecialInstructions(detailsEdit.getText().toString());
                if (isInstuctionInEditMode) {
                    // The edited flag is set when stored instructions differ, or when none were
                    // stored and some are entered; the tracking event fires whenever stored
                    // instructions exist, even if they are unchanged.
                    if (isEditMode && bookingContext.getPassenger().getSpecialInstructions() != null) {
                        if (!bookingContext.getPassenger().getSpecialInstructions().equals(passenger.getSpecialInstructions()))
                            bookingContext.setInstrucationsEdited(true);

                        // tracking  - Special instructions updated
                        TrackingUtil.trackEvent(Log.DEBUG, "trip_instructions_updated");
                    } else if (isEditMode && !passenger.getSpecialInstructions().isEmpty()) {
                        bookingContext.setInstrucationsEdited(true);
                    }
                } else {
                    // Changes are detected with BookingPassenger.equals against the stored
                    // passenger, and only in edit mode.
                    if (isEditMode && bookingContext.getPassenger() != null && !bookingContext.getPassenger().equals(passenger)) {
                        bookingContext.setPassengerDetailsEdited(true);

                    }
                }
                // The comparisons above must run before this replacement, because they read the
                // old passenger from the context.
                bookingContext.setPassenger(passenger);

                if (isEditMode) {
                    //Log FireBase
                    bookingContext.logToFirebase("trip_passenger_details_updated",null);
                }
                else {
                    // tracking  - Passenger details confirmed
                    TrackingUtil.trackEvent(Log.DEBUG, "trip_passenger_details_confirmed");
                }
                // The caller receives result code 1003 only on a successful save; Cancel and Back
                // finish without setting one.
                setResult(1003);
                alertDialog.dismiss();
                finish();
                overridePendingTransition(0,R.anim.custom_slide_down_out);
            }
        });

        alertDialog.setView(dialogView);
        // The dialog is shown before it is made non-cancelable; in edit mode that blocks
        // outside-touch dismissal.
        alertDialog.show();
        if(isEditMode) {
            alertDialog.setCancelable(false);
        }
        alertDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back finishes the activity even when the dialog is non-cancelable; returning
                // false leaves the key unconsumed for the dialog's own handling.
                if (keyCode  == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    finish();
                }

                return false;
            }
        });
    }

    @Override
    protected void initializeProperties() {
        // All flags default to false when the extra is absent.
        isEditMode = getIntent().getBooleanExtra("extra_edit_mode", false);
        isAroundTown = getIntent().getBooleanExtra("extra_around_town", false);
        isCharter = getIntent().getBooleanExtra("extra_is_charter_trip", false);

        // Edit mode works on the editing context, so changes never touch the new-booking context.
        if(isEditMode){
            bookingContext = BookingManager.getInstance().getEditingContext();

        }else {
            bookingContext = BookingManager.getInstance().getBookingContext();
        }

    }

    @Override
    protected void setupContinueButton() {
        // The continue button is hidden by showContinueButton, so this listener does nothing;
        // saving happens in the dialog's OK handler.
        setContinueClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
    }

    @Override
    protected void setupNextFields() {

        // Chains the inherited fields in the same order the dialog uses for its own copies.
        firstNameEdit.setNextField(lastNameEdit);
        lastNameEdit.setNextField(emailEdit);
        emailEdit.setNextField(phoneEdit);
        countryEdit.setNextField(phoneEdit);
    }

    @Override
    protected void populateFields() {
        // The instruction flag is read here rather than in initializeProperties; the dialog and
        // its OK handler use whatever value the field holds when they run.
        isInstuctionInEditMode = getIntent().getBooleanExtra("extra_edit_instruction", false);

        if (bookingContext != null) {
            BookingPassenger passenger = bookingContext.getPassenger();
            if (passenger != null) {
                emailEdit.setMainText(passenger.getEmailAddress());
                firstNameEdit.setMainText(passenger.getGivenName());
                lastNameEdit.setMainText(passenger.getSurName());
                detailsEdit.setText(passenger.getSpecialInstructions());
                countryEdit.setMainText("+" + passenger.getTelephone().getCountryAccessCode());

                // Uses the same international-code rule as the dialog to choose which phone value
                // to show.
                if (Utils.isInternationalCountryCode(countryEdit.getMainText()))
                    phoneEdit.setMainText(passenger.getTelephone().getAreaCityCode() + passenger.getTelephone().getPhoneNumber());
                else
                    phoneEdit.setMainText(passenger.getPhoneNumber());
            }
        }

        // edit instruction option
        if (isInstuctionInEditMode) {
            // Shows either the instructions box or the contact fields, never both.
            contactDetailsContainer.setVisibility(View.GONE);
            detailsEditContainer.setVisibility(View.VISIBLE);
        } else {
            contactDetailsContainer.setVisibility(View.VISIBLE);
            detailsEditContainer.setVisibility(View.GONE);
        }

    }

    @Override
    public void onBackPressed() {
        // The explicit finish follows the default back handling.
        super.onBackPressed();
        finish();
    }

    protected boolean performValidation(final AnnotatedEditText nameEdit, final AnnotatedEditText lastNameEdit, final AnnotatedEditText emailEdit, final AnnotatedEditText countryEdit, final AnnotatedEditText phoneEdit) {
        // The checks short-circuit in the order email, first name, last name, phone, so only the
        // first failing field gets an error; an invalid email and an invalid phone show only the
        // email error.
        return preformValidationEmail(emailEdit) && preformValidationFirstName(nameEdit) &&
                preformValidationLastName(lastNameEdit) && preformValidationPhone(phoneEdit, countryEdit);
    }

    /**
     * Marks the field with the name error text when validateName rejects it.
     */
    protected boolean preformValidationFirstName(AnnotatedEditText nameEdit) {
        boolean valid = validateName(nameEdit.getMainText());
        if(!valid) {
            nameEdit.setError(getString(R.string.error_name));
        }

        return valid;
    }


    /**
     * Applies the same name rule and error text as the first name.
     */
    protected boolean preformValidationLastName(AnnotatedEditText nameEdit) {
        boolean valid = validateName(nameEdit.getMainText());
        if(!valid) {
            nameEdit.setError(getString(R.string.error_name));
        }

        return valid;
    }

    protected boolean preformValidationPhone(AnnotatedEditText phoneEdit, AnnotatedEditText countryEdit) {
        // The number is checked before the country code, so a bad country code is reported only
        // once the number passes.
        if(!validatePhone(phoneEdit.getMainText())) {
            phoneEdit.setError(getString(R.string.error_invalid_phone));
            return false;
        }

        if (! validatePhoneAreaCode(countryEdit.getMainText())) {
            countryEdit.setError(getString(R.string.error_invalid_country_code));
            return false;
        }

        return true;
    }

    /**
     * Marks the field with the invalid-email text when validateEmail rejects it.
     */
    protected boolean preformValidationEmail(AnnotatedEditText emailEdit) {
        boolean valid = validateEmail(emailEdit.getMainText());
        if(!valid) {
            emailEdit.setError(getString(R.string.error_invalid_email));
        }

        return valid;
    }
}

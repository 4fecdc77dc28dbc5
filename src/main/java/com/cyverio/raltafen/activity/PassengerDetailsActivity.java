/*
 * Collects or edits the passenger's name, email, phone and special instructions, on top of the
 * form that UserDetailsActivity provides. Intent extras choose a mode: a new booking uses
 * BookingManager's booking context, while edit mode uses its editing context and disables each
 * field the reservation marks as not mutable. On continue, a validated BookingPassenger built from
 * the fields replaces the context's passenger, with result 1003. In edit mode, changed data sets
 * an edited flag, and back asks before throwing changes away.
 */
package com.cyverio.raltafen.activity;

import android.content.DialogInterface;
import android.view.View;

import butterknife.BindView;

import com.cyverio.raltafen.BookingManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.Reservation;
import com.cyverio.raltafen.model.bookingcontext.BookingPassenger;
import com.cyverio.raltafen.model.vtod.Telephone;
import com.cyverio.raltafen.widget.AnnotatedEditText;
import com.raltafen.util.Utils;

public class PassengerDetailsActivity extends UserDetailsActivity {

    /**
     * Read from the intent in initializeProperties.
     */
    boolean isEditMode;
    boolean isAroundTown;
    boolean isCharter;

    @BindView(R.id.details_edit)
    AnnotatedEditText detailsEdit;

    @Override
    protected void setupViews() {
        // The base class sets up its fields first; the special-instructions field is then added to
        // those it handles.
        super.setupViews();

        addSaveableView(detailsEdit);
        // Special instructions may span several lines.
        detailsEdit.getEditTextField().setSingleLine(false);

        setupNextFields();

        if(isEditMode)
            setupEditMode();
    }

    @Override
    protected void initializeProperties() {
        isEditMode = getIntent().getBooleanExtra("extra_edit_mode", false);
        isAroundTown = getIntent().getBooleanExtra("extra_around_town", false);
        isCharter = getIntent().getBooleanExtra("extra_is_charter_trip", false);
        // Edit mode changes the editing context, so a booking in progress is not touched.
        bookingContext = isEditMode ? BookingManager.getInstance().getEditingContext() :
                BookingManager.getInstance().getBookingContext();
    }

    protected void setupEditMode() {
        setContinueButton(R.string.update, 2);
        Reservation editingReservation = BookingManager.getInstance().getEditingReservation();

        // Each contact field is disabled on its own, by the reservation's mutability flag under
        // that field name.
        if(!editingReservation.getPassenger().isFieldMutable("FirstName"))
            firstNameEdit.setEnabled(false);

        if(!editingReservation.getPassenger().isFieldMutable("LastName"))
            lastNameEdit.setEnabled(false);

        if(!editingReservation.getPassenger().getCommunicationSettings().isFieldMutable("EmailAddress"))
            emailEdit.setEnabled(false);

        if(!editingReservation.getPassenger().getCommunicationSettings().isFieldMutable("ContactPhoneNumberPrefix"))
            countryEdit.setEnabled(false);

        if(!editingReservation.getPassenger().getCommunicationSettings().isFieldMutable("ContactPhoneNumber"))
            phoneEdit.setEnabled(false);

        // The pickup address is checked first; the drop-off address is checked only if the pickup
        // address is null or its comments can still be changed.
        if(editingReservation.getFirstSegment().getPickupLocation().getAddress() != null
                && !editingReservation.getFirstSegment().getPickupLocation().getAddress().isFieldMutable("Comments")) {
            detailsEdit.setEnabled(false);
        } else if(editingReservation.getFirstSegment().getDropoffLocation().getAddress() != null
                && !editingReservation.getFirstSegment().getDropoffLocation().getAddress().isFieldMutable("Comments")) {
            detailsEdit.setEnabled(false);
        }

        // In edit mode the instructions field is always shown, even when disabled.
        detailsEdit.setVisibility(View.VISIBLE);
    }

    @Override
    protected void setupNextFields() {
        firstNameEdit.setNextField(lastNameEdit);
        lastNameEdit.setNextField(emailEdit);
        emailEdit.setNextField(phoneEdit);
        // The country code field also moves on to the phone number, so both paths end at the
        // instructions field.
        countryEdit.setNextField(phoneEdit);
        phoneEdit.setNextField(detailsEdit);
    }

    @Override
    protected void populateFields() {
        if(bookingContext != null) {
            BookingPassenger passenger = bookingContext.getPassenger();

            if (passenger != null) {
                emailEdit.setMainText(passenger.getEmailAddress());
                firstNameEdit.setMainText(passenger.getGivenName());
                lastNameEdit.setMainText(passenger.getSurName());
                detailsEdit.setMainText(passenger.getSpecialInstructions());
                // The stored code has no plus sign, so one is added for display; an access code of
                // 44 shows as "+44".
                countryEdit.setMainText("+" + passenger.getTelephone().getCountryAccessCode());
                // International codes show the area or city code joined to the number; other codes
                // use the passenger's own phone number getter.
                if (Utils.isInternationalCountryCode(countryEdit.getMainText()))
                    phoneEdit.setMainText(passenger.getTelephone().getAreaCityCode() + passenger.getTelephone().getPhoneNumber());
                else
                    phoneEdit.setMainText(passenger.getPhoneNumber());
            }
        }
    }

    @Override
    protected void setupContinueButton() {
        setContinueClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Nothing is saved when validation fails; the screen stays open.
                if (!performValidation())
                    return;
                BookingPassenger passenger = getPassengerFromFields();
                // The edited flag is set only when a passenger already existed and the new one is
                // not equal to it by BookingPassenger.equals; a first-time entry never sets it.
                if (isEditMode && bookingContext.getPassenger() != null && !bookingContext.getPassenger().equals(passenger)) {
                    bookingContext.setPassengerDetailsEdited(true);
                }
                bookingContext.setPassenger(passenger);

                if (isEditMode)
                    bookingContext.logToFirebase("trip_passenger_details_updated", null);

                // The caller tells this result apart by the code 1003.
                setResult(1003);
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Outside edit mode, or when nothing differs from the stored passenger, back works as the
        // base class defines.
        if(isEditMode) {
            BookingPassenger passenger = getPassengerFromFields();
            if (!bookingContext.getPassenger().equals(passenger)) {
                // Confirming closes the screen without saving; the other choice leaves the user on
                // the form.
                Utils.UI.showConfirmationDialog(this, R.string.discard_changes, getString(R.string.discard_changes_passenger),
                        R.string.ok, R.string.nevermind, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                finish();
                            }
                        });
                return;
            }
        }
        super.onBackPressed();
    }

    protected BookingPassenger getPassengerFromFields() {
        BookingPassenger passenger = new BookingPassenger();

        passenger.setGivenName(firstNameEdit.getMainText());
        passenger.setSurName(lastNameEdit.getMainText());
        passenger.setEmailAddress(emailEdit.getMainText());

        // In effect disability is the itinerary's accessibility OR the stored passenger's flag:
        // itinerary false and passenger true keeps true, itinerary true gives true, and both false
        // gives false.
        if (!bookingContext.getItinerary().isAccessibility()
                && bookingContext.getPassenger() != null
                && bookingContext.getItinerary().isAccessibility() != bookingContext.getPassenger().getDisability().booleanValue()) {
            passenger.setDisability(bookingContext.getPassenger().getDisability());
        } else {
            passenger.setDisability(bookingContext.getItinerary().isAccessibility());
        }

        // The plus sign is stripped from the country code and dashes from the number, so "+1" and
        // "555-123-4567" become "1" and "5551234567"; the middle argument is passed as null.
        passenger.setTelephone(new Telephone(countryEdit.getMainText().replace("+",""), null ,phoneEdit.getMainText().replace("-","")));

        // The special instructions are taken as typed, line breaks included.
        passenger.setSpecialInstructions(detailsEdit.getMainText());
        return passenger;
    }

    @Override
    protected boolean registerForEvents() {
        return false;
    }

    @Override
    protected int getLayoutContentId() {
        return R.layout.activity_passenger_details;
    }
}

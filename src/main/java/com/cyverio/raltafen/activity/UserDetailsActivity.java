/*
 * Common base of the screens that take a person's details: RegisterActivity, EditProfileActivity,
 * PassengerDetailsActivity and PassengerDetailsDialogActivity. It holds the shared name, email,
 * country code and phone fields, formats the phone field for the country code typed, and checks
 * the fields. setupViews registers the fields, then lets the subclass chain them, wire its
 * continue action and fill them, in that order.
 */
package com.cyverio.raltafen.activity;

import butterknife.BindView;

import com.cyverio.raltafen.LoginManager;
import com.cyverio.raltafen.R;
import com.cyverio.raltafen.model.vtod.MembershipRecord;
import com.cyverio.raltafen.model.vtod.Telephone;
import com.cyverio.raltafen.validation.CountryCodeTextWatcher;
import com.cyverio.raltafen.validation.PhoneNumberTextWatcher;
import com.cyverio.raltafen.widget.AnnotatedEditText;

public abstract class UserDetailsActivity extends BookingActivity {

    @BindView(R.id.firstName_edit)
    AnnotatedEditText firstNameEdit;
    @BindView(R.id.lastName_edit)
    AnnotatedEditText lastNameEdit;
    @BindView(R.id.email_edit)
    AnnotatedEditText emailEdit;
    @BindView(R.id.phone_edit)
    AnnotatedEditText phoneEdit;
    @BindView(R.id.country_edit)
    AnnotatedEditText countryEdit;

    /**
     * The member whose details populateFields shows: LoginManager's record, null while there is none.
     */
    MembershipRecord membershipRecord;

    @Override
    protected void setupViews() {
        // The country code watcher hands each code to the phone watcher and swaps the phone
        // field's filters, so it is added before populateFields sets the first code.
        PhoneNumberTextWatcher phoneNumberTextWatcher = new PhoneNumberTextWatcher(countryEdit.getMainText());
        phoneEdit.getEditTextField().addTextChangedListener(phoneNumberTextWatcher);
        countryEdit.getEditTextField().addTextChangedListener(new CountryCodeTextWatcher(phoneEdit.getEditTextField(), phoneNumberTextWatcher));

        addSaveableView(firstNameEdit);
        addSaveableView(lastNameEdit);
        addSaveableView(emailEdit);
        addSaveableView(countryEdit);
        addSaveableView(phoneEdit);

        setupNextFields();
        setupContinueButton();
        membershipRecord = LoginManager.getInstance().getUserRecord();
        populateFields();
    }

    protected abstract void setupNextFields();

    protected abstract void setupContinueButton();

    /**
     * Fills the shared fields from membershipRecord; does nothing while it is null.
     */
    protected void populateFields() {
        if (membershipRecord == null) {
            return;
        }

        firstNameEdit.setMainText(membershipRecord.getFirstName());
        lastNameEdit.setMainText(membershipRecord.getLastName());
        emailEdit.setMainText(membershipRecord.getEmailAddress());

        Telephone telephone = membershipRecord.getTelephone();
        if (telephone != null && telephone.getPhoneNumber() != null) {
            countryEdit.setMainText("+" + telephone.getCountryAccessCode());
            phoneEdit.setMainText(telephone.getDisplayPhoneNumber(false));
        }
    }

    /**
     * Checks email, first name, last name and phone in that order and stops at the first field in
     * error, which is marked.
     */
    protected boolean performValidation() {
        return preformValidationEmail() && preformValidationFirstName() && preformValidationLastName() && preformValidationPhone();
    }

    protected boolean preformValidationEmail() {
        boolean valid = validateEmail(emailEdit.getMainText());
        if (!valid) {
            emailEdit.setError(getString(R.string.error_invalid_email));
        }
        return valid;
    }

    protected boolean preformValidationFirstName() {
        boolean valid = validateName(firstNameEdit.getMainText());
        if (!valid) {
            firstNameEdit.setError(getString(R.string.error_name));
        }
        return valid;
    }

    protected boolean preformValidationLastName() {
        boolean valid = validateName(lastNameEdit.getMainText());
        if (!valid) {
            lastNameEdit.setError(getString(R.string.error_name));
        }
        return valid;
    }

    protected boolean preformValidationPhone() {
        if (!validatePhone(phoneEdit.getMainText())) {
            phoneEdit.setError(getString(R.string.error_invalid_phone));
            return false;
        }

        if (!validatePhoneAreaCode(countryEdit.getMainText())) {
            countryEdit.setError(getString(R.string.error_invalid_country_code));
            return false;
        }

        return true;
    }

    protected boolean validateEmail(String email) {
        email = email.trim();
        return email.contains("@") && email.contains(".");
    }

    protected boolean validatePassword(String password) {
        return password.length() >= 6;
    }

    protected boolean validateName(String name) {
        return name.trim().length() > 0;
    }

    /**
     * At least six digits once the dashes and spaces the phone watcher adds are taken out.
     */
    protected boolean validatePhone(String phone) {
        return phone.replace("-", "").replace(" ", "").matches("\\d{6,}");
    }

    /**
     * Up to four digits after an optional "+"; an empty code is allowed, since the screens then
     * send the default country code.
     */
    protected boolean validatePhoneAreaCode(String countryCode) {
        return countryCode.trim().matches("\\+?\\d{0,4}");
    }
}

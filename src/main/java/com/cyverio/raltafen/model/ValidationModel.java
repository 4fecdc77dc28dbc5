/*
 * Holds a validation outcome: a validity flag, a message, an ASAP requirement flag and a
 * reservation id, exposed through getters only.
 */
package com.cyverio.raltafen.model;

/**
 * Contains validation results
 *
 */
public class ValidationModel {
    boolean isValid;
    String validationMessage;
    boolean isAsapRequired;
    long rezId;

    public long getRezId() {
        return rezId;
    }

    public boolean isValid() {
        return isValid;
    }

    public String getValidationMessage() {
        return validationMessage;
    }

    public boolean isAsapRequired() {
        return isAsapRequired;
    }
}

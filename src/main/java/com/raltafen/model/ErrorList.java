package com.raltafen.model;

/**
 * The "Errors" object of a VTOD error body.
 */
public class ErrorList {

    private Error[] errors;

    public Error[] getErrors() {
        return errors;
    }
}

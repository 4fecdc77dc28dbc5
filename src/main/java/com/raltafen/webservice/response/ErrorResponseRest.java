/*
 * Error response that keeps only the raw body: setErrorResponseBody fills the value that
 * getErrorMessage returns. errorCode and customerMessage are not assigned in this class, so they
 * stay 0 and null unless something outside it fills them.
 */
package com.raltafen.webservice.response;

public class ErrorResponseRest extends ErrorResponse{
    private int errorCode;
    private String message;
    private String customerMessage;

    public ErrorResponseRest(){
        super();
    }

    @Override
    public int getErrorCode() {
        return errorCode;
    }

    @Override
    public String getErrorMessage() {
        return message;
    }

    @Override
    public String getCustomerMessage() {
        return customerMessage;
    }

    @Override
    public void setErrorResponseBody(String responseBody) {
        this.message = responseBody;
        return;
    }
}

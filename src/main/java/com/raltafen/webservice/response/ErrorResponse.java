/*
 * Contract for error responses: a code, a message, a customer message, and a setter for the raw
 * response body.
 */
package com.raltafen.webservice.response;

public abstract class ErrorResponse extends BaseResponse{

    public abstract int getErrorCode();
    public abstract String getErrorMessage();
    public abstract String getCustomerMessage();

    public abstract void setErrorResponseBody(String responseBody);
}

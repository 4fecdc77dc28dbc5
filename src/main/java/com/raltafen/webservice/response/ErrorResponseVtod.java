/*
 * Error response backed by an error list. The first entry of that list supplies both the code and
 * the text, and the raw body stored by setErrorResponseBody only serves as a fallback for the
 * text. getFirstError returns null for a null list, a null array or an empty array, and
 * getErrorCode then yields -1. Both message getters return the same string from getErrorString, so
 * the customer message and the developer message never differ here.
 */
package com.raltafen.webservice.response;

import com.raltafen.model.ErrorList;

public final class ErrorResponseVtod extends ErrorResponse
{
    private ErrorList errors;
    private String    message;

    public ErrorResponseVtod()
    {
        super();
    }

    public com.raltafen.model.Error getFirstError()
    {
        com.raltafen.model.Error result = null;

        if (errors != null)
        {
            com.raltafen.model.Error[] errorResponseList = errors.getErrors();

            if (errorResponseList != null)
            {
                if (errorResponseList.length > 0)
                {
                    result = errorResponseList[0];
                }
            }
        }
        return result;
    }

    @Override
    public int getErrorCode()
    {
        // -1 stands for no first error; any code from a present first error replaces it.
        int result = -1;

        com.raltafen.model.Error error = getFirstError();
        if (error != null)
        {
            result = error.getCode();
        }

        return result;
    }

    protected String getErrorString(){
        com.raltafen.model.Error error = getFirstError();

        if(error != null){
            return error.getValue();
        }
        else{
            // Fall back to the raw response body
            return message;
        }
    }

    @Override
    public String getErrorMessage() {
        return getErrorString();
    }

    @Override
    public String getCustomerMessage() {
        return getErrorString();
    }

    @Override
    public void setErrorResponseBody(String responseBody) {
        this.message = responseBody;
        return;
    }
}

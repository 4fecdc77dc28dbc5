/*
 * Carries a response format and HTTP status, each paired with a boolean that records whether that
 * value was supplied. Readers should check the matching Specified flag before trusting format or
 * statusCode, since an unset enum field is null.
 */
package com.cyverio.raltafen.model.vtod;

@SuppressWarnings("ALL")
public class Fault
{
    private WebContentFormat format;

    /**
     * Set separately from format; setFormat does not change it, so callers must keep the two in
     * step.
     */
    private boolean formatSpecified;

    private HttpStatusCode statusCode;

    /**
     * Likewise independent of setStatusCode, and false until explicitly set.
     */
    private boolean statusCodeSpecified;

    public WebContentFormat getFormat()
    {
        return format;
    }

    public void setFormat(WebContentFormat format)
    {
        this.format = format;
    }

    public boolean isFormatSpecified()
    {
        return formatSpecified;
    }

    public void setFormatSpecified(boolean formatSpecified)
    {
        this.formatSpecified = formatSpecified;
    }

    public HttpStatusCode getStatusCode()
    {
        return statusCode;
    }

    public void setStatusCode(HttpStatusCode statusCode)
    {
        this.statusCode = statusCode;
    }

    public boolean isStatusCodeSpecified()
    {
        return statusCodeSpecified;
    }

    public void setStatusCodeSpecified(boolean statusCodeSpecified)
    {
        this.statusCodeSpecified = statusCodeSpecified;
    }
}

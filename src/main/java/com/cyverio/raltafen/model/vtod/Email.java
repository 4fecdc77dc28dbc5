/*
 * An email address value paired with a market-sharing flag, settable by constructor or setters.
 */
package com.cyverio.raltafen.model.vtod;

@SuppressWarnings("ALL")
public final class Email {
    private boolean shareMarketInd;
    private String value;

    public Email() {}
    /**
     * Sets both fields at once; the no-argument constructor leaves value null and the flag false.
     */
    public Email(String value, boolean shareMarketInd)
    {
        this.value = value;
        this.shareMarketInd = shareMarketInd;
    }

    public boolean isShareMarketInd() {
        return shareMarketInd;
    }

    public void setShareMarketInd(boolean shareMarketInd) {
        this.shareMarketInd = shareMarketInd;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}

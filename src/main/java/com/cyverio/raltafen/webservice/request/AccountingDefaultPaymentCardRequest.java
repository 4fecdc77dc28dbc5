/*
 * Request body that sets a payment card account as default, or not default, for the current
 * member.
 */
package com.cyverio.raltafen.webservice.request;

public class AccountingDefaultPaymentCardRequest extends MemberIdRequest{
    String accountId;
    /**
     * The initializer true is always overwritten by the constructor argument.
     */
    boolean isDefault = true;
    public AccountingDefaultPaymentCardRequest(String accountId, boolean isDefault) {
        super();
        this.accountId = accountId;
        this.isDefault = isDefault;
    }
}

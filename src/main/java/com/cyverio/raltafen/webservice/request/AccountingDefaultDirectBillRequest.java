/*
 * Request body that sets a direct bill account as default, or not default, for the current member.
 */
package com.cyverio.raltafen.webservice.request;

public class AccountingDefaultDirectBillRequest extends MemberIdRequest{
    String accountId;
    /**
     * The initializer true is always overwritten by the constructor argument.
     */
    boolean isDefault = true;
    public AccountingDefaultDirectBillRequest(String accountId, boolean isDefault) {
        super();
        this.accountId = accountId;
        this.isDefault = isDefault;
    }
}

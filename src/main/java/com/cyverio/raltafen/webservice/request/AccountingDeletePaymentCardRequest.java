/*
 * Request body naming one payment card account, by id, to delete for the current member.
 */
package com.cyverio.raltafen.webservice.request;

public class AccountingDeletePaymentCardRequest extends MemberIdRequest{
    String accountId;
    public AccountingDeletePaymentCardRequest(String accountId) {
        super();
        this.accountId = accountId;
    }
}

/*
 * Request body naming one direct bill account, by id, to delete for the current member.
 */
package com.cyverio.raltafen.webservice.request;

public class AccountingDeleteDirectBillRequest extends MemberIdRequest{
    String accountId;
    public AccountingDeleteDirectBillRequest(String accountId) {
        super();
        this.accountId = accountId;
    }
}

/*
 * Request body with only the inherited member id, used to list direct bills.
 */
package com.cyverio.raltafen.webservice.request;

public class AccountingGetDirectBillsRequest extends MemberIdRequest{
    public AccountingGetDirectBillsRequest() {
        super();
    }
}

/*
 * Request body that pairs the current member's id, inherited from MemberIdRequest, with the direct
 * bill to create.
 */
package com.cyverio.raltafen.webservice.request;

import com.cyverio.raltafen.model.vtod.DirectBill;

public class AccountingCreateDirectBillRequest extends MemberIdRequest{
    DirectBill directBill;
    public AccountingCreateDirectBillRequest(DirectBill directBill) {
        super();
        this.directBill = directBill;
    }
}

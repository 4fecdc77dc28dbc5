/*
 * Response listing direct bills; the getter returns the stored list itself rather than a copy, and
 * that list is null if it was never set.
 */
package com.cyverio.raltafen.webservice.response;

import com.cyverio.raltafen.model.vtod.DirectBill;
import com.raltafen.webservice.response.BaseResponse;

import java.util.ArrayList;

public class AccountingGetDirectBillsResponse extends BaseResponse
{
    private ArrayList<DirectBill> directBills;

    public ArrayList<DirectBill> getDirectBills()
    {
        return directBills;
    }
}

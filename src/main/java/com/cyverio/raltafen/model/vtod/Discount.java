/*
 * Describes a discount: its code, identifiers, group and validity window, plus two alternative
 * direct-bill account numbers. Only the account numbers are combined by logic.
 * getDirectBillAccountNumber picks one by preference and treats empty strings as absent.
 */
package com.cyverio.raltafen.model.vtod;

import org.joda.time.LocalDateTime;

public class Discount
{
    String discountCode;
    String discountID;
    String groupName;
    LocalDateTime startDate;
    LocalDateTime endDate;
    String execucarDirectBillAccountNumber;
    String raltaFenDirectBillAccountNumber;

    public String getDiscountCode()
    {
        return discountCode;
    }

    public void setDiscountCode(String discountCode)
    {
        this.discountCode = discountCode;
    }

    public String getDiscountID()
    {
        return discountID;
    }

    public void setDiscountID(String discountID)
    {
        this.discountID = discountID;
    }

    public String getGroupName()
    {
        return groupName;
    }

    public void setGroupName(String groupName)
    {
        this.groupName = groupName;
    }

    public LocalDateTime getStartDate()
    {
        return startDate;
    }

    public void setStartDate(LocalDateTime startDate)
    {
        this.startDate = startDate;
    }

    public LocalDateTime getEndDate()
    {
        return endDate;
    }

    public void setEndDate(LocalDateTime endDate)
    {
        this.endDate = endDate;
    }

    public void setRaltaFenDirectBillAccountNumber(String raltaFenDirectBillAccountNumber)
    {
        this.raltaFenDirectBillAccountNumber = raltaFenDirectBillAccountNumber;
    }

    public void setExecucarDirectBillAccountNumber(String execucarDirectBillAccountNumber)
    {
        this.execucarDirectBillAccountNumber = execucarDirectBillAccountNumber;
    }

    /**
     * Chooses an account number by priority, with empty and null treated alike.
     */
    public String getDirectBillAccountNumber(boolean preferExecucarIfAvailable)
    {
        // With the flag set, a non-empty Execucar number wins: Execucar "E1" and RaltaFen "R1"
        // give "E1".
        if (preferExecucarIfAvailable)
        {
            if (execucarDirectBillAccountNumber != null &&
                    execucarDirectBillAccountNumber.length() > 0)
            {
                return execucarDirectBillAccountNumber;
            }
        }

        // Reached when the flag is false or the Execucar number is empty; with flag false the
        // result is "R1" even if "E1" exists, and both empty gives null.
        if (raltaFenDirectBillAccountNumber != null &&
                raltaFenDirectBillAccountNumber.length() > 0)
        {
            return raltaFenDirectBillAccountNumber;
        }
        else
        {
            return null;
        }
    }
}

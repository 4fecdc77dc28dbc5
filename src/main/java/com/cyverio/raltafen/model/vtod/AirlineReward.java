/*
 * An airline reward account with an account id, a reward id, an account number, a program name and
 * a default flag.
 */
package com.cyverio.raltafen.model.vtod;

public final class AirlineReward {
    private long accountID;
    private String accountNumber;
    private int rewardID;
    private boolean isDefault;
    private String programName;

    public long getAccountId() {
        return accountID;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public int getRewardId() {
        return rewardID;
    }

    public void setRewardId(int rewardId) {
        this.rewardID = rewardId;
    }

    /**
     * The getter is named getIsDefault, not isDefault; it returns the isDefault field.
     */
    public boolean getIsDefault() {
        return isDefault;
    }

    public String getProgramName() {
        return programName;
    }

    public void setProgramName(String programName) {
        this.programName = programName;
    }

    /**
     * Joins the program name and account number with one space. For example, programName "Gold"
     * and accountNumber "12345" give "Gold 12345", and a null part shows as "null".
     */
    public String getRewardString() {
        return programName + " " + accountNumber;
    }
}

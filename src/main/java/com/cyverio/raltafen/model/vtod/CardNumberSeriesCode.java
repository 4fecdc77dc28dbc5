/*
 * A card number reference in one of two forms: a plain-text number, or a stored id with its last
 * four digits. An encrypted value can be added with a setter, and the id is serialized under the
 * "ID" key.
 */
package com.cyverio.raltafen.model.vtod;

import com.google.gson.annotations.SerializedName;

public final class CardNumberSeriesCode {
    @SerializedName("ID")
    private String id;
    private String plainText;
    private String encryptedValue;
    private String lastFourDigit;

    /**
     * Plain-text form; id and lastFourDigit stay null.
     */
    public CardNumberSeriesCode(String plainText) {
        this.plainText = plainText;
    }

    /**
     * Stored-card form; plainText stays null, and the id can still be changed through setId.
     */
    public CardNumberSeriesCode(String id, String lastFourDigit) {
        this.id = id;
        this.lastFourDigit = lastFourDigit;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPlainText() {
        return plainText;
    }

    public void setEncryptedValue(String encryptedValue) {
        this.encryptedValue = encryptedValue;
    }

    public String getLastFourDigit() {
        return lastFourDigit;
    }

    public void setLastFourDigit(String lastFourDigit) {
        this.lastFourDigit = lastFourDigit;
    }
}

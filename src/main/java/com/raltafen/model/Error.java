package com.raltafen.model;

/**
 * One entry of a VTOD error list: its code and message.
 */
public class Error {

    private int code;
    private String value;

    public int getCode() {
        return code;
    }

    public String getValue() {
        return value;
    }
}

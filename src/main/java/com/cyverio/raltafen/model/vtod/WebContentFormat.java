package com.cyverio.raltafen.model.vtod;

/**
 * Lists the content formats Default, Xml, Json and Raw.
 */
public enum WebContentFormat {
    Default,
    Xml,
    Json,
    Raw
}

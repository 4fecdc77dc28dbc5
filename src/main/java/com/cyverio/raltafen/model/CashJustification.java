/*
 * An empty class with no fields or methods, so its instances carry no data.
 */
package com.cyverio.raltafen.model;

public class CashJustification {
}

/*
 * An empty final class with no fields, so its instances carry no data.
 */
package com.cyverio.raltafen.model.vtod;

public final class Currency {
}

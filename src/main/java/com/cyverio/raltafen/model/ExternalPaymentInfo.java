/*
 * Payment-info type with no fields of its own, only MetaObject's mutability metadata.
 */
package com.cyverio.raltafen.model;

public class ExternalPaymentInfo extends MetaObject {
}

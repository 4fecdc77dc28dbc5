/*
 * Names one field and says whether it is mutable, as read by MetaObject.isFieldMutable.
 */
package com.cyverio.raltafen.model;

public class Field {
	String name;
	boolean isMutable;

	public String getName() {
		return name;
	}

	public boolean isMutable() {
		return isMutable;
	}
}

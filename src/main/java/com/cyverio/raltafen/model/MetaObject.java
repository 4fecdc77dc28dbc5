/*
 * Base for model objects that report mutability for each field from attached metadata, and when no
 * metadata is attached, every field counts as not mutable.
 */
package com.cyverio.raltafen.model;

@SuppressWarnings("ALL")
public abstract class MetaObject {
	MetaData metaData;

	public boolean isFieldMutable(String field) {
		if (metaData != null) {
			for (Field mutableField : metaData.getFields()) {
				if (field.equals(mutableField.getName()) && mutableField.isMutable()) {
					return true;
				}
			}
		}

		return false;
	}
}

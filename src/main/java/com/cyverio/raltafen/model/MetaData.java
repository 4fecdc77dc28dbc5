/*
 * Groups the Field entries that describe one named object, and MetaObject searches this list.
 */
package com.cyverio.raltafen.model;

import java.util.ArrayList;

public class MetaData {
	String name;
	ArrayList<Field> fields;

	public String getName() {
		return name;
	}

	public ArrayList<Field> getFields() {
		return fields;
	}
}

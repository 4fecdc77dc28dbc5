/*
 * A plain holder for an airline's code and name, each with a getter and a setter.
 */
package com.cyverio.raltafen.model;

public class Airline extends MetaObject {
	String code;
	String name;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

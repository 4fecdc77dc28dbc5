/*
 * Holds an airline's code, short name and an optional common flag.
 */
package com.cyverio.raltafen.model.vtod;

public final class Airline {
	private String code;
	private String companyShortName;
	private Boolean isCommon;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCompanyShortName() {
		return companyShortName;
	}

	public void setCompanyShortName(String companyShortName) {
		this.companyShortName = companyShortName;
	}
	
	/**
	 * The flag is a boxed Boolean, so a value that was never set reads as false here.
	 */
	public boolean isCommon() {
		return isCommon == null ? false : isCommon;
	}

	public void setIsCommon(boolean isCommon) {
		this.isCommon = isCommon;
	}
	
	/**
	 * Renders as the short name followed by the code in parentheses, for example Example Air (EX).
	 */
	@Override
	public String toString() {
        return companyShortName + " (" + code + ")";
    } 
}

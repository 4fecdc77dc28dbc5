/*
 * Wraps a company short name; the only constructor requires a value, which the setter can later
 * replace.
 */
package com.cyverio.raltafen.model.vtod;

public final class CompanyName {
	private String companyShortName;
	
	public CompanyName(String companyShortName) {
		this.companyShortName = companyShortName;
	}
	
	public String getCompanyShortName() {
		return companyShortName;
	}

	public void setCompanyShortName(String companyShortName) {
		this.companyShortName = companyShortName;
	}
}

/*
 * Extends Fault with private contact fields: name, telephone, type, and driver details such as
 * lease dates, designation and photo URL.
 */
package com.cyverio.raltafen.model.vtod;

public final class Contact extends Fault {
	private String name;
	private Telephone telephone;
	private String type;
	private String driverId;
	private String dateOfVehicleLease;
	private boolean ztripDesignation;
	private String ztripDateOfDesignation;
	private String numberOfDaysOrHoursLeaseDuration;
	private String startDate;
	private String photoUrl;
}

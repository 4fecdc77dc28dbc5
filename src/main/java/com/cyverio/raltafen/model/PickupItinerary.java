/*
 * Holds when and how a pickup is scheduled: begin and end times, ride-now, scheduled, guaranteed
 * and accessibility flags, and the hourly charter length in minutes. Times are kept as strings in
 * the fixed pattern yyyy-MM-dd'T'HH:mm:ss and converted through Utils.Date on every get and set,
 * so the object stores only the string form.
 */
package com.cyverio.raltafen.model;

import com.raltafen.util.Utils;

import org.joda.time.LocalDateTime;

@SuppressWarnings("ALL")
public class PickupItinerary extends MetaObject {
	/**
	 * Kept as text, and callers go through getBeginDateTime and setBeginDateTime to work with it
	 * as a LocalDateTime.
	 */
	String beginDateTime;
	String endDateTime;
	boolean isRideNow;
	boolean isScheduledService;
	boolean isGuaranteed;
	boolean isAccessibleServiceRequired;
	/**
	 * Length in minutes, for example 120 for a two-hour charter. No check ties it to the gap
	 * between the begin and end times.
	 */
	long hourlyCharterMinutes;

	public long getHourlyCharterMinutes() {
		return hourlyCharterMinutes;
	}

	public void setHourlyCharterMinutes(long hourlyCharterMinutes) {
		this.hourlyCharterMinutes = hourlyCharterMinutes;
	}

	public LocalDateTime getEndDateTime() {
		return Utils.Date.stringToDateLocal(endDateTime, "yyyy-MM-dd'T'HH:mm:ss");
	}

	public void setEndDateTime(LocalDateTime endDateTime) {
		this.endDateTime = Utils.Date.dateToString(endDateTime, "yyyy-MM-dd'T'HH:mm:ss");
	}

	public boolean isRideNow() {
		return isRideNow;
	}

	public void setRideNow(boolean isRideNow) {
		this.isRideNow = isRideNow;
	}

	public boolean isScheduledService() {
		return isScheduledService;
	}

	public void setScheduledService(boolean isScheduledService) {
		this.isScheduledService = isScheduledService;
	}

	public boolean isGuaranteed() {
		return isGuaranteed;
	}

	public void setGuaranteed(boolean isGuaranteed) {
		this.isGuaranteed = isGuaranteed;
	}

	public boolean isAccessibleServiceRequired() {
		return isAccessibleServiceRequired;
	}

	public void setAccessibleServiceRequired(boolean isAccessibleServiceRequired) {
		this.isAccessibleServiceRequired = isAccessibleServiceRequired;
	}

	public LocalDateTime getBeginDateTime() {
		return Utils.Date.stringToDateLocal(beginDateTime, "yyyy-MM-dd'T'HH:mm:ss");
	}

	public void setBeginDateTime(LocalDateTime beginDateTime) {
		this.beginDateTime = Utils.Date.dateToString(beginDateTime, "yyyy-MM-dd'T'HH:mm:ss");
	}
}

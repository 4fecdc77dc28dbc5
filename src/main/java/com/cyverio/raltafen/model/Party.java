/*
 * Holds the makeup of a booked party: paying and free passenger counts, luggage, infant and child
 * seats, and a list of passenger records. The counts are stored separately from the list, and
 * nothing here keeps them in step with its size.
 */
package com.cyverio.raltafen.model;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public class Party extends MetaObject {
	int payingPassengers;
	int freePassengers;
	/**
	 * Starts as an empty list rather than null. getPassengers returns this same list, so adding to
	 * it changes the party.
	 */
	ArrayList<Passenger> passengers = new ArrayList<>();
	int luggage;
	int infantSeats;
	int childSeats;

	public ArrayList<Passenger> getPassengers() {
		return passengers;
	}

	public void setPassengers(ArrayList<Passenger> passengers) {
		this.passengers = passengers;
	}

	public int getPayingPassengers() {
		return payingPassengers;
	}

	public void setPayingPassengers(int payingPassengers) {
		this.payingPassengers = payingPassengers;
	}

	public int getFreePassengers() {
		return freePassengers;
	}

	public void setFreePassengers(int freePassengers) {
		this.freePassengers = freePassengers;
	}

	public int getLuggage() {
		return luggage;
	}

	public void setLuggage(int luggage) {
		this.luggage = luggage;
	}

	public int getInfantSeats() {
		return infantSeats;
	}

	public void setInfantSeats(int infantSeats) {
		this.infantSeats = infantSeats;
	}

	public int getChildSeats() {
		return childSeats;
	}

	public void setChildSeats(int childSeats) {
		this.childSeats = childSeats;
	}
}

/*
 * Wraps a list of PickupTime entries. The constructor and the setter keep the caller's list object
 * itself, so later changes to that list show here. With the no-argument constructor the list stays
 * null.
 */
package com.cyverio.raltafen.model.vtod;

import java.util.ArrayList;

public final class PickupTimeList {
    private ArrayList<PickupTime> pickupTimes;

    public PickupTimeList() {
    }

    public PickupTimeList(ArrayList<PickupTime> pickupTimes) {
        this.pickupTimes = pickupTimes;
    }

    public ArrayList<PickupTime> getPickupTimes() {
        return this.pickupTimes;
    }

    public void setPickupTimes(ArrayList<PickupTime> pickupTimes) {
        this.pickupTimes = pickupTimes;
    }
}

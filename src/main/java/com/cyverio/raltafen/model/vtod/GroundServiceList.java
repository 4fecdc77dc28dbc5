/*
 * Wraps a list of ground service offers; the list is null until set and stored by reference.
 */
package com.cyverio.raltafen.model.vtod;

import java.util.ArrayList;

@SuppressWarnings("ALL")
public final class GroundServiceList {
    private ArrayList<GroundService> groundServices;

    public ArrayList<GroundService> getGroundServices() {
        return groundServices;
    }

    public void setGroundServices(ArrayList<GroundService> groundServices) {
        this.groundServices = groundServices;
    }
}

/*
 * A charge calculation with a unit charge, a quantity, a minimum quantity and a total. Only
 * quantity and total can be set, and nothing here works out total from the other fields.
 */
package com.cyverio.raltafen.model.vtod;

public final class Calculation {
    private float unitCharge;
    private int quantity;
    private float minQuantity;
    private float total;

    public float getUnitCharge() {
        return unitCharge;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public float getMinQuantity() {
        return minQuantity;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }
}

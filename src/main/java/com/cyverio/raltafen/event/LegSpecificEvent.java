/*
 * Adds a leg flag to BaseEvent so subscribers can tell which leg a result belongs to. The
 * result-only and exception constructors leave the flag false.
 */
package com.cyverio.raltafen.event;

import com.raltafen.event.BaseEvent;

public class LegSpecificEvent<T> extends BaseEvent<T> {
    boolean isSecondLeg;
    public LegSpecificEvent(T result, boolean isSecondLeg) {
        super(result);
        this.isSecondLeg = isSecondLeg;
    }

    public LegSpecificEvent(T result)
    {
        super(result);
    }
    public LegSpecificEvent(Exception ex) {
        super(ex);
    }
    public boolean isSecondLeg() {
        return this.isSecondLeg;
    }
}

/*
 * A pickup window: status, description, advance notice in minutes, start and end times as strings,
 * and a flag for whether the end time is displayed. Only the start time can be set.
 */
package com.cyverio.raltafen.model.vtod;

public final class PickupTime {
    private String status;
    private String description;
    private int advanceNoticeMinutes;
    /**
     * The start and end times stay as strings; nothing here parses them.
     */
    private String startDateTime;
    private String endDateTime;
    private boolean displayEndTime;

    public String getStatus() {
        return status;
    }

    public String getDescription() {
        return description;
    }

    public int getAdvanceNoticeMinutes() {
        return advanceNoticeMinutes;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public void setStartDateTime(String startDateTime) {
        this.startDateTime = startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public boolean isDisplayEndTime() {
        return displayEndTime;
    }
}

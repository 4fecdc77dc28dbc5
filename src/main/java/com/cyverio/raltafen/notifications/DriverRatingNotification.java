/*
 * Holds the values a driver-rating push carries. NotificationParser fills it, then reads the
 * message, trip id and alert flag back out, either to open the rating dialog at once or to build
 * the extras of a posted notification.
 */
package com.cyverio.raltafen.notifications;

public class DriverRatingNotification {
    private String notificationMessage = null;
    private boolean isSlience = false;
    /**
     * Boxed but initialised to false, so getDisplayAlert returns false rather than null until it
     * is set.
     */
    private Boolean isDisplayAlert = false;
    private String tripId;
    private String discountCode = null;
    private String closeButtonText = null;

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) { this.notificationMessage = notificationMessage; }

    public Boolean getDisplayAlert() { return  isDisplayAlert; }

    public void setDisplayAlert(Boolean displayAlert) { isDisplayAlert = displayAlert; }

    public void setDiscountCode(String discountCode) { this.discountCode = discountCode; }
    public void setCloseButtonText(String closeButtonText) { this.closeButtonText = closeButtonText; }
}

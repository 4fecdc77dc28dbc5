/*
 * Holds the message, confirmation number, redirect page and alert flag of an upcoming-trip push.
 * NotificationParser fills it and copies the message, number and flag into the extras of the
 * intent that opens the trips list.
 */
package com.cyverio.raltafen.notifications;

public class UpcomingTripNotification {
    private String notificationMessage;
    private String confirmationNumber;
    private String redirectToPage;
    private Boolean isDisplayAlert;

    public String getConfirmationNumber() {
        return confirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        this.confirmationNumber = confirmationNumber;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }
    public void setRedirectToPage(String redirectToPage) {
        this.redirectToPage = redirectToPage;
    }
    /**
     * Returns null until setDisplayAlert is called.
     */
    public Boolean getDisplayAlert() { return  isDisplayAlert; }

    public void setDisplayAlert(Boolean displayAlert) {
        isDisplayAlert = displayAlert;
    }
}

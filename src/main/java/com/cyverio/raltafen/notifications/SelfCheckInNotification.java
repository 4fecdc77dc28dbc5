/*
 * Holds the message and confirmation number of a self check-in push. The parser compares that
 * number with the cached upcoming trip to choose between the web check-in page and the trips list.
 */
package com.cyverio.raltafen.notifications;

public class SelfCheckInNotification {
    private String notificationMessage;
    private String confirmationNumber;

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
}

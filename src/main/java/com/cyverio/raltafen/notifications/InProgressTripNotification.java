/*
 * Holds the message, confirmation number, redirect page and alert flag of an in-progress trip
 * push. NotificationParser uses the redirect page to choose which screen a tap opens, and passes
 * the other values along as intent extras.
 */
package com.cyverio.raltafen.notifications;

public class InProgressTripNotification {
    private String NotificationMessage;
    private String ConfirmationNumber;
    private String RedirectToPage;
    /**
     * Stays null until setDisplayAlert is called; parseByMessageType sets it when it builds this
     * holder.
     */
    private Boolean DisplayAlert;
    public String getConfirmationNumber() {
        return ConfirmationNumber;
    }

    public void setConfirmationNumber(String confirmationNumber) {
        ConfirmationNumber = confirmationNumber;
    }

    public String getNotificationMessage() {
        return NotificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        NotificationMessage = notificationMessage;
    }

    public String getRedirectToPage() {
        return RedirectToPage;
    }

    public void setRedirectToPage(String redirectToPage) {
        RedirectToPage = redirectToPage;
    }

    public Boolean getDisplayAlert() {
        return DisplayAlert;
    }

    public void setDisplayAlert(Boolean displayAlert) {
        DisplayAlert = displayAlert;
    }

}

/*
 * Mutable holder for a discount-code push: the code, the message text and an alert flag.
 * NotificationParser fills it from the payload and copies all three into the extras of the map
 * screen's intent.
 */
package com.cyverio.raltafen.notifications;

public class DiscountCodeNotification {
    private String discountCode;
    private String notificationMessage;
    private Boolean isDisplayAlert;

    public void setDiscountCode(String discountCode) {
        this.discountCode = discountCode;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public void setDisplayAlert(Boolean displayAlert) {
        isDisplayAlert = displayAlert;
    }


    public String getDiscountCode() {
        return discountCode;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public Boolean getDisplayAlert() { return  isDisplayAlert; }
}

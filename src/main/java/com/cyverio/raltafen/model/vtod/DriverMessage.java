/*
 * Pairs a driver's phone number with a message text.
 */
package com.cyverio.raltafen.model.vtod;

public class DriverMessage
{
    String phoneNumber;
    String messageText;

    public DriverMessage(String phoneNumber, String messageText)
    {
        // Keeps only digits, so "(555) 123-4567" becomes "5551234567"; a null number throws here.
        this.phoneNumber = phoneNumber.replaceAll("[^0-9]", "");
        this.messageText = messageText;
    }

    public String getMessageText()
    {
        return messageText;
    }
}

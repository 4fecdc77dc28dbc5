package com.cyverio.raltafen.listener;

public interface DriverRatingMessageListener {
    /**
     * Called when user presses on the okay button.
     */
    public void onOkay();
}

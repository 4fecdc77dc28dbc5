package com.cyverio.raltafen.listener;

public interface PendingRatingListener {
    /**
     * Called when user presses on the close X or Not Now button.
     */
    void onClose();

    /**
     * Called when user presses on next buttons, middle or right buttons.
     */
    void onNext();
}

package com.cyverio.raltafen.listener;

public interface AppRatingListener {
    /**
     * Called when user presses on the close X button.
     * */
    void onClose();

    /**
     * Called when user presses on 'Yes' button.
     * */
    void onAppRate();
}

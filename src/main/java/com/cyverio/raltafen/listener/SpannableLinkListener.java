package com.cyverio.raltafen.listener;

public interface SpannableLinkListener {
    /**
     * Called when user presses on the highlighted link.
     * @param link the link
     */
    public void onLinkClick(final String link);
}

/*
 * Lets the caller go on with a row action after the ad step, keyed by the row position.
 */
package net.mivorio.dev58853.app253634.Listener;

/**
 * Called with the row position and the action type once an interstitial step is over.
 */
public interface InterAdListener {
    void onClick(int position, String type);
}

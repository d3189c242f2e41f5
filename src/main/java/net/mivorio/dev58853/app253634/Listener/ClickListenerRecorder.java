/*
 * A callback for a play tap that identifies the row only by its adapter position.
 */
package net.mivorio.dev58853.app253634.Listener;

/**
 * A tap on the play button of the row at position.
 */
public interface ClickListenerRecorder {
    void onClick(int position);
}

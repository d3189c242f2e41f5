/*
 * Passes the ringtone's name, url and id as plain strings instead of an item object.
 */
package net.mivorio.dev58853.app253634.Listener;

/**
 * A tap on a row's ringtone button: open the actions for that ringtone.
 */
public interface RingtoneActionListener {
    void onPerformMainAction(String ringtoneName, String ringtoneUrl, String ringtoneId);
}

/*
 * Lets a screen show a loading state and then take the result code and the page. When the code is
 * "0", the list is empty.
 */
package net.mivorio.dev58853.app253634.Listener;

import java.util.ArrayList;

import net.mivorio.dev58853.app253634.item.ItemRingtone;

/**
 * Callbacks of LoadSongs on the UI thread: onStart before the request, onEnd with "1" (or "0" on
 * a failure) and the ringtones of the page.
 */
public interface RingtoneListener {
    void onStart();

    void onEnd(String success, ArrayList<ItemRingtone> arrayList);
}

/*
 * Wraps Toast.makeText with the short duration, so callers pass only a context and text.
 */
package net.mivorio.dev58853.app253634.Utils

import android.content.Context
import android.widget.Toast

/** Shows a short toast; RingtoneActions reports the contact ringtone result with it. */
fun toast(context: Context, message: String) {
    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
}

/*
 * Adds nothing to the platform EditTextPreference; the constructors forward unchanged so the class
 * can be named in preference XML, which inflates through the two-argument one.
 */
package net.mivorio.dev58853.app253634.cutter.Views

import android.content.Context
import android.preference.EditTextPreference
import android.util.AttributeSet

/**
 * The settings screen's text preference (user name).
 */
class CustomEditTextPreference : EditTextPreference {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle)
}

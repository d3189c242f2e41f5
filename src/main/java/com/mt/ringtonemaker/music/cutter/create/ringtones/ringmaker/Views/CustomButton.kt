/*
 * Button that, when inflated from XML, sets its typeface from an asset file under fonts/ named by
 * the MyTextView styleable attribute. Both constructors run the lookup after the superclass is
 * built; with no attribute set or no name given, the default typeface stays.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Views

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import net.mivorio.dev58853.app253634.R

class CustomButton : AppCompatButton{

    private fun applyCustomFont(attrs: AttributeSet?) {
        attrs?.let {
            val attributeArray = context.obtainStyledAttributes(
                it,
                R.styleable.MyTextView
            )

            // Index 0 is the first entry of the MyTextView styleable; a name with no matching
            // asset makes createFromAsset throw during inflation.
            val fontName = attributeArray.getString(0)
            fontName?.let {
                val customFont = Typeface.createFromAsset(context.assets, "fonts/${fontName}")
                typeface = customFont
            }
            // Recycling runs whether or not a font name was found.
            attributeArray.recycle()

        }
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        applyCustomFont(attrs)
    }
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) :
            super(context, attrs, defStyle) {
        applyCustomFont(attrs)
    }
}

/*
 * Turns touch and key events on a selection marker into MarkerListener calls, keeping only a
 * key-repeat counter as its own state. Every call goes to the single listener given to
 * setListener, and no call is made while that listener is null.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.SoundEditor

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatImageView

/**
 * A start or end marker of the editor's selection: dragging it reports the finger's screen x to
 * the listener; it can take focus, and the arrow keys move it (faster while held).
 */
class MarkerView(context: Context, attrs: AttributeSet?) : AppCompatImageView(context, attrs) {

    interface MarkerListener {
        fun markerTouchStart(marker: MarkerView, pos: Float)
        fun markerTouchMove(marker: MarkerView, pos: Float)
        fun markerTouchEnd(marker: MarkerView)
        fun markerFocus(marker: MarkerView)
        fun markerLeft(marker: MarkerView, velocity: Int)
        fun markerRight(marker: MarkerView, velocity: Int)
    }

    private var listener: MarkerListener? = null
    /**
     * Counts key-down events, repeats included, since the last key-up; this count sets the step
     * size.
     */
    private var velocity = 0

    init {
        isFocusable = true
        isFocusableInTouchMode = true
    }

    fun setListener(listener: MarkerListener?) {
        this.listener = listener
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                // Taking focus here also runs onFocusChanged, so markerFocus fires before
                // markerTouchStart when the marker did not have focus yet.
                requestFocus()
                listener?.markerTouchStart(this, event.rawX)
            }
            MotionEvent.ACTION_MOVE -> listener?.markerTouchMove(this, event.rawX)
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> listener?.markerTouchEnd(this)
        }
        // Consuming ACTION_DOWN is what keeps the later MOVE and UP events of the same gesture
        // coming to this view.
        return true
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        if (gainFocus) listener?.markerFocus(this)
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // The count rises before the key is checked, so other keys raise it too. Then step =
        // floor(sqrt(1 + velocity / 2)), with integer division: presses 1 to 5 give 1, the 6th
        // gives 2 and the 16th gives 3.
        velocity++
        val step = Math.sqrt(1.0 + velocity / 2).toInt()
        when (keyCode) {
            KeyEvent.KEYCODE_DPAD_LEFT -> listener?.markerLeft(this, step)
            KeyEvent.KEYCODE_DPAD_RIGHT -> listener?.markerRight(this, step)
            else -> return super.onKeyDown(keyCode, event)
        }
        return true
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Any key-up resets the count, so the next press starts again at step 1.
        velocity = 0
        return super.onKeyUp(keyCode, event)
    }
}

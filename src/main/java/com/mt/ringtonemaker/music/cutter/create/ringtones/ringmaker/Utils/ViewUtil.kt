/*
 * Gives a view press feedback: it shrinks by 5% on touch down and scales back to full size on
 * release or cancel, each step over 100 ms.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Utils

import android.view.MotionEvent
import android.view.View

object ViewUtil {

    private fun scaleOnTouch(v: View, event: MotionEvent): Boolean {

            when(event.action){
            MotionEvent.ACTION_DOWN ->{

                // duration of the animation 100 milli seconds
                v.animate().scaleXBy(-0.05f).setDuration(100).start()
                v.animate().scaleYBy(-0.05f).setDuration(100).start()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Stops the shrink still in progress so the absolute scale of 1.0 below takes
                // over.
                v.animate().cancel()
                // animation after the click action

                v.animate().scaleX(1.0f).setDuration(100).start()
                v.animate().scaleY(1.0f).setDuration(100).start()
            }
        }


        // Returning false leaves the event unconsumed, so the view's own click handling still
        // runs.
        return false
    }

    /**
     * Replaces any touch listener already set on the view.
     */
    fun SetOntouchListener( view : View){

        view.setOnTouchListener { v, event ->

            scaleOnTouch(v,event)
        }


    }
}

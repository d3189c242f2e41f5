/*
 * Draws a round play or pause button on its own canvas: a filled circle as large as the shorter
 * side, then a triangle or two bars scaled from that radius. Setting isPlaying swaps the spoken
 * description and redraws.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Views

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import net.mivorio.dev58853.app253625.R

/**
 * A round toggle that shows a play triangle, or two pause bars while isPlaying is true.
 */
class PlayPauseView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val circlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.editor_play_button)
    }
    private val iconPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = ContextCompat.getColor(context, R.color.editor_play_icon)
    }
    private val path = Path()

    var isPlaying = false
        set(value) {
            field = value
            contentDescription = context.getString(if (value) R.string.editor_pause else R.string.editor_play)
            invalidate()
        }

    init {
        isClickable = true
        isFocusable = true
        contentDescription = context.getString(R.string.editor_play)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val cx = width / 2f
        val cy = height / 2f
        // Using the smaller half-side keeps the circle inside a view that is not square.
        val r = Math.min(cx, cy)
        canvas.drawCircle(cx, cy, r, circlePaint)
        // s is the icon's half-size. In a 100 px square, r = 50 and s = 20, so the bars run from
        // cy - 20 to cy + 20.
        val s = r / 2.5f
        if (isPlaying) {
            canvas.drawRect(cx - s, cy - s, cx - s / 3, cy + s, iconPaint)
            canvas.drawRect(cx + s / 3, cy - s, cx + s, cy + s, iconPaint)
        } else {
            // The path is reused on every frame, so it must be reset, or the earlier triangles
            // would stay in it.
            path.reset()
            path.moveTo(cx - s * 0.7f, cy - s)
            path.lineTo(cx + s, cy)
            path.lineTo(cx - s * 0.7f, cy + s)
            path.close()
            canvas.drawPath(path, iconPaint)
        }
    }
}

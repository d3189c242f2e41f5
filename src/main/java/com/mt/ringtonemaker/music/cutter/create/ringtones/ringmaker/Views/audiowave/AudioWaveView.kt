/*
 * Shows raw waveform bytes as bars. setRawData stores the data and asks Sampler for one value per
 * bar that fits the width. onDraw paints each bar centred vertically, in the played colour left of
 * the progress mark. The bar count is recomputed whenever the width changes.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Views.audiowave

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * A waveform thumbnail: the raw bytes (0..127 per value after abs) are down-sampled by Sampler to
 * one bar per chunk of the view's width; the part before the progress percent is drawn played.
 */
class AudioWaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private val density = resources.displayMetrics.density
    /**
     * Sizes are dp converted to pixels, so one bar plus its gap takes 3 dp.
     */
    private val chunkWidth = 2 * density
    private val chunkSpacing = 1 * density
    private val minChunkHeight = 2 * density

    private val playedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#FF5722") }
    private val unplayedPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.parseColor("#9E9E9E") }

    private var rawData: ByteArray? = null
    private var expectedWidth = 0
    private var mProgress = 0f

    /** The bars drawn, one value 0..127 each. */
    var scaledData: ByteArray = ByteArray(0)
        private set

    /** Played part, in percent. */
    val progress: Float
        get() = mProgress

    /**
     * Sets the samples to draw; width is the expected width in pixels while the view is not laid
     * out yet.
     */
    fun setRawData(data: ByteArray, width: Int) {
        rawData = data
        expectedWidth = width
        resample()
    }

    fun setProgress(percent: Float) {
        mProgress = percent.coerceIn(0f, 100f)
        invalidate()
    }

    private fun resample() {
        val data = rawData ?: return
        if (data.isEmpty()) return
        // Width is 0 before layout, so the width the caller expects is used instead.
        val drawWidth = if (width > 0) width else expectedWidth
        // For example, 300 px at density 2 gives 300 / 6 = 50 bars; at least one bar is always
        // asked for.
        val chunks = Math.max(1, (drawWidth / (chunkWidth + chunkSpacing)).toInt())
        // The result can come later. If setRawData is called again before then, the identity check
        // drops the result for the older array.
        Sampler.downSampleAsync(data, chunks) { scaled ->
            if (rawData === data) {
                scaledData = scaled
                invalidate()
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (w != oldw) resample()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // This is the played edge in pixels: 50 percent of a 300 px view is 150, and a bar counts
        // as played when its left edge lies before that.
        val playedUntil = width * mProgress / 100f
        val step = chunkWidth + chunkSpacing
        for (i in scaledData.indices) {
            val left = i * step
            // A value of 127 fills the whole height, and quiet bars keep at least 2 dp so they
            // stay visible.
            val barHeight = Math.max(minChunkHeight, scaledData[i] / 127f * height)
            val top = (height - barHeight) / 2f
            canvas.drawRect(left, top, left + chunkWidth, top + barHeight,
                if (left < playedUntil) playedPaint else unplayedPaint)
        }
    }
}

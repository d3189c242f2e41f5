/*
 * Shrinks an array of audio bytes to a fixed number of amplitude values for drawing a waveform.
 * downSample averages absolute sample values into equal buckets. downSampleAsync runs it on one
 * shared background thread and posts the result to the main looper. The Byte.abs and
 * ByteArray.paste helpers supply the magnitude rule and the short-input copy.
 */
package com.mt.ringtonemaker.music.cutter.create.ringtones.ringmaker.Views.audiowave

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import kotlin.math.floor

object Sampler {
    /**
     * Runs on SAMPLER_THREAD; only the callback is moved to the main thread.
     */
    private fun downSampleThenPost(
        data: ByteArray,
        targetSize: Int,
        answer: (ByteArray) -> Unit
    ) {
        val scaled = downSample(data, targetSize = targetSize)
        MAIN_THREAD.post { answer(scaled) }
    }


    fun downSample(data: ByteArray, targetSize: Int): ByteArray {

        val scaled = ByteArray(targetSize)
        // For 10000 bytes into 100 buckets, 10000 / 100 / 10.0 gives a step of 10, so about ten
        // samples feed each bucket; small ratios are clamped to 1.
        val step = floor(data.size / targetSize / 10.0).toInt().coerceAtLeast(1)

        // Input no longer than the target is copied as magnitudes, and the remaining slots stay 0.
        if (targetSize >= data.size) {
            return scaled.paste(ByteArray(data.size) { data[it].abs })
        }

        var sum = 0f
        var count = 0f
        var previousBucket = 0
        // The last index equals data.size when data.size is a multiple of step; otherwise the final
        // bucket is written out after the loop
        for (sampleIndex in 0..data.size step step) {
            // Maps the sample position proportionally onto 0 until targetSize; with step 10, index
            // 90 is bucket 0 and index 100 is bucket 1.
            val bucket = (sampleIndex * targetSize / data.size)
            if (previousBucket == bucket) {
                count++
                sum += data[sampleIndex].abs
            } else {
                // A change of bucket stores the mean of the finished one, which fits in a byte
                // because every magnitude is between 0 and 127.
                scaled[previousBucket] = (sum / count).toInt().toByte()
                sum = 0f
                count = 0f
                previousBucket = bucket
            }
        }
        if (count > 0) scaled[previousBucket] = (sum / count).toInt().toByte()

        return scaled
    }


    fun downSampleAsync(
        data: ByteArray,
        targetSize: Int,
        answer: (ByteArray) -> Unit
    ) {
        // Samples on the shared sampler thread and delivers the result on the main thread
        SAMPLER_THREAD.submit {
            downSampleThenPost(data, targetSize, answer)
        }
    }
}

/**
 * Byte.MIN_VALUE maps to MAX_VALUE because 128 does not fit in a byte; the negation yields an Int
 * that is narrowed back.
 */
val Byte.abs: Byte
    get() {
        return if (this == Byte.MIN_VALUE) {
            Byte.MAX_VALUE
        } else if (this <= -1 && this >= -127) {
            (-this).toByte()
        } else {
            this
        }
    }

/**
 * With a single thread, requests finish in the order they were submitted.
 */
val SAMPLER_THREAD: ExecutorService = Executors.newSingleThreadExecutor()

val MAIN_THREAD = Handler(Looper.getMainLooper())

/**
 * Writes other into the receiver in place and returns the receiver; indices past other's end get
 * the absolute value of their current byte.
 */
fun ByteArray.paste(other: ByteArray): ByteArray {
    if (isEmpty()) {
        return byteArrayOf()
    }
    forEachIndexed { index, byte ->
        this[index] = if (index in other.indices) {
            other[index]
        } else {
            byte.abs
        }
    }
    return this
}
